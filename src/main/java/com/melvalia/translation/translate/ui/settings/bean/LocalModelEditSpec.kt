/*
 * Builds fixed, ordered lists of field descriptions for a local-model editor screen, grouped into
 * basic, runtime, image, thinking and capability sections. Each text spec pairs an id, label and
 * placeholder with a readValue lambda that takes the model and its LocalModelOptions and returns
 * the field's current text. Switch specs read a Boolean from the options alone. Capability specs
 * read a flag and a prompt template and also write them back through copy, so every edit yields
 * new ModelCapabilities or LocalModelPromptTemplates instances. toFileName gives a default
 * download file name taken from the model path.
 */
package com.melvalia.translation.translate.ui.settings.bean

/**
 * Keeps only the last path segment, splitting on both '/' and '\\' so either separator style
 * works. For example, "models/sub\\q4.gguf" becomes "sub\\q4.gguf" after the '/' step and then
 * "q4.gguf" after the '\\' step. A string with neither separator comes back unchanged, because
 * substringAfterLast returns the whole receiver when the delimiter is missing. A path ending in a
 * separator gives "".
 */
fun String.toFileName(): String {
    // Whitespace-only input has no separator and would otherwise be returned as-is, so it is
    // turned into "" here.
    if (isBlank()) return ""
    return substringAfterLast('/').substringAfterLast('\\')
}

/**
 * Lists are held in an object, so they are built once when the object is first used and shared by
 * every caller. Nothing in these lists changes state: text and switch lambdas only read, and
 * capability lambdas return modified copies.
 */
internal object LocalModelEditSpec {
    /**
     * These fields read from the model itself, except that download_file_name falls back to
     * localOptions.modelPath. For example, a blank downloadFileName with modelPath
     * "/sdcard/m/qwen.gguf" shows "qwen.gguf". The fallback applies only while reading, so the
     * model still keeps its blank value.
     */
    internal val basicTextFieldSpecs =
        listOf(
            ModelEditorTextFieldSpec(
                id = "name",
                label = "模型名称",
                placeholder = "",
                readValue = { model, _ -> model.name },
            ),
            ModelEditorTextFieldSpec(
                id = "description",
                label = "模型介绍",
                placeholder = "用于说明模型特性、推荐场景或注意事项。",
                minLines = 3,
                maxLines = 5,
                singleLine = false,
                readValue = { model, _ -> model.description },
            ),
            ModelEditorTextFieldSpec(
                id = "download_url",
                label = "模型下载链接",
                placeholder = "导出分享 JSON 时会带上这个链接，方便别人下载同款模型文件。",
                minLines = 2,
                maxLines = 4,
                singleLine = false,
                readValue = { model, _ -> model.downloadUrl },
            ),
            ModelEditorTextFieldSpec(
                id = "download_file_name",
                label = "建议下载文件名",
                placeholder = "留空时会默认使用当前模型文件名。",
                readValue = { model, localOptions ->
                    model.downloadFileName.ifBlank { localOptions.modelPath.toFileName() }
                },
            ),
        )

    /**
     * The two token limits come from the model and every later field comes from localOptions.
     * Numeric values are shown through toString, so a Float temperature shows as, e.g., "0.7" and
     * a seed of -1 shows as "-1". Turning the text back into numbers is not done in this object.
     * system_prompt is the only multi-line field here and returns the stored string unchanged.
     */
    internal val runtimeTextFieldSpecs =
        listOf(
            ModelEditorTextFieldSpec(
                id = "max_context_tokens",
                label = "最大上下文 Token",
                placeholder = "业务侧用于长文本切段和聊天内存裁剪的上限。",
                readValue = { model, _ -> model.maxContextTokens.toString() },
            ),
            ModelEditorTextFieldSpec(
                id = "max_output_tokens",
                label = "最大输出 Token",
                placeholder = "控制本地生成时默认输出长度。",
                readValue = { model, _ -> model.maxOutputTokens.toString() },
            ),
            ModelEditorTextFieldSpec(
                id = "context_size",
                label = "运行上下文长度",
                placeholder = "llama.cpp 实际加载模型时使用的上下文窗口大小。",
                readValue = { _, localOptions -> localOptions.contextSize.toString() },
            ),
            ModelEditorTextFieldSpec(
                id = "batch_size",
                label = "Batch Size",
                placeholder = "提示词批处理大小，过大可能增加显存或内存压力。",
                readValue = { _, localOptions -> localOptions.batchSize.toString() },
            ),
            ModelEditorTextFieldSpec(
                id = "temperature",
                label = "Temperature",
                placeholder = "越低越稳定，越高越发散。",
                readValue = { _, localOptions -> localOptions.temperature.toString() },
            ),
            ModelEditorTextFieldSpec(
                id = "top_k",
                label = "Top K",
                placeholder = "限制每一步只在概率最高的前 K 个 token 中采样。",
                readValue = { _, localOptions -> localOptions.topK.toString() },
            ),
            ModelEditorTextFieldSpec(
                id = "top_p",
                label = "Top P",
                placeholder = "按累计概率截断候选集合，和 Top K 一起决定采样范围。",
                readValue = { _, localOptions -> localOptions.topP.toString() },
            ),
            ModelEditorTextFieldSpec(
                id = "repeat_penalty",
                label = "Repeat Penalty",
                placeholder = "用于抑制模型重复输出，通常略大于 1。",
                readValue = { _, localOptions -> localOptions.repeatPenalty.toString() },
            ),
            ModelEditorTextFieldSpec(
                id = "seed",
                label = "随机种子",
                placeholder = "-1 表示随机，固定值更便于复现。",
                readValue = { _, localOptions -> localOptions.seed.toString() },
            ),
            ModelEditorTextFieldSpec(
                id = "system_prompt",
                label = "运行时系统提示词",
                placeholder = "加载模型后预先设置给 llama.cpp 的系统提示词，通常保持简短。",
                minLines = 3,
                singleLine = false,
                readValue = { _, localOptions -> localOptions.systemPrompt },
            ),
        )

    /**
     * Unlike text specs, switch specs receive only LocalModelOptions, so a switch can reflect only
     * values stored in the options and never fields of the model.
     */
    internal val runtimeSwitchFieldSpecs =
        listOf(
            ModelEditorSwitchFieldSpec(
                id = "use_mmap",
                label = "启用 mmap",
                helperText = "通常建议开启，可减少模型加载时的内存拷贝。",
                readValue = { it.useMmap },
            ),
            ModelEditorSwitchFieldSpec(
                id = "use_mlock",
                label = "启用 mlock",
                helperText = "尝试将模型锁定在内存中，稳定但更吃系统资源。",
                readValue = { it.useMlock },
            ),
        )

    /**
     * Image fields read from localOptions.image. The width and height limits are shown as their
     * integer string form, and the mmproj link is returned as stored with no fallback.
     */
    internal val imageTextFieldSpecs =
        listOf(
            ModelEditorTextFieldSpec(
                id = "mmproj_download_url",
                label = "mmproj 下载链接",
                placeholder = "用于分享视觉模型配置，方便补齐多模态投影文件。",
                minLines = 2,
                maxLines = 4,
                singleLine = false,
                readValue = { _, localOptions -> localOptions.image.mmprojDownloadUrl },
            ),
            ModelEditorTextFieldSpec(
                id = "image_max_width",
                label = "图片最大宽度",
                placeholder = "本地离线压缩时使用，超过后会按比例缩放。",
                readValue = { _, localOptions -> localOptions.image.maxWidth.toString() },
            ),
            ModelEditorTextFieldSpec(
                id = "image_max_height",
                label = "图片最大高度",
                placeholder = "本地离线压缩时使用，超过后会按比例缩放。",
                readValue = { _, localOptions -> localOptions.image.maxHeight.toString() },
            ),
        )

    /**
     * A single switch shows the stored supportImage flag of the image options.
     */
    internal val imageSwitchFieldSpecs =
        listOf(
            ModelEditorSwitchFieldSpec(
                id = "support_image",
                label = "启用图片输入",
                helperText = "开启后本地模型可以接收图片；若未配置 mmproj，则运行时仍不会真正启用。",
                readValue = { it.image.supportImage },
            ),
        )

    /**
     * Thinking fields read from localOptions.thinking as stored. Unlike the prompt templates, a
     * blank start or end tag is not replaced with a default here, so an empty start tag stays
     * empty in the editor. The budget shows as its number string, e.g. "-1".
     */
    internal val thinkingTextFieldSpecs =
        listOf(
            ModelEditorTextFieldSpec(
                id = "thinking_start_tag",
                label = "思考开始标签",
                placeholder = "通常填写 <think>；如果模型一开始就直接输出思考内容，只在结尾补 </think>，这里留空即可。",
                readValue = { _, localOptions -> localOptions.thinking.startTag },
            ),
            ModelEditorTextFieldSpec(
                id = "thinking_end_tag",
                label = "思考结束标签",
                placeholder = "用于从输出里分离最终答案，通常是 </think>。",
                readValue = { _, localOptions -> localOptions.thinking.endTag },
            ),
            ModelEditorTextFieldSpec(
                id = "thinking_budget_tokens",
                label = "最大思考 Token",
                placeholder = "-1 表示不限制；开启后会通过 llama.cpp 的 reasoning budget 限制思考长度。",
                readValue = { _, localOptions -> localOptions.thinking.budgetTokens.toString() },
            ),
            ModelEditorTextFieldSpec(
                id = "thinking_budget_message",
                label = "预算耗尽提示",
                placeholder = "思考达到预算上限时，llama.cpp 会在结束标签前注入这段文本；可留空。",
                minLines = 2,
                maxLines = 4,
                singleLine = false,
                readValue = { _, localOptions -> localOptions.thinking.budgetMessage },
            ),
        )

    /**
     * This switch reads thinking.isActive, so its state follows whatever that property returns for
     * the current thinking options.
     */
    internal val thinkingSwitchFieldSpecs =
        listOf(
            ModelEditorSwitchFieldSpec(
                id = "thinking_enabled",
                label = "开启深度思考",
                helperText = "开启后会请求 llama.cpp 启用 reasoning，并按思考标签解析输出。",
                readValue = { it.thinking.isActive },
            ),
        )

    /**
     * Each capability toggles its flag with setChecked and stores its prompt with
     * updatePromptTemplate, both through copy. The chat entry writes chatSystemPrompt rather than
     * a field named after its id. readPromptTemplate for text and image translation falls back to
     * a built-in template while the stored one is blank, so the editor shows that default instead
     * of an empty box. Chat returns its stored prompt even when empty and offers no tags. The tags
     * lists give the {…} placeholders each prompt may contain.
     */
    internal val capabilitySpecs =
        listOf(
            ModelCapabilityEditorSpec(
                id = "text_translation",
                title = "文本仅翻译",
                description = "用于主页面和基础文本翻译入口，模型只需要按提示稳定输出译文。",
                tagHint = "请将以下文本翻译为{target_language}，只输出译文：\n\n{source_text}",
                tags = listOf("{source_language}", "{target_language}", "{source_text}", "{src_text_with_format}", "{context}"),
                isChecked = { it.textTranslation },
                setChecked = { capabilities, checked ->
                    capabilities.copy(textTranslation = checked)
                },
                updatePromptTemplate = { promptTemplates, value ->
                    promptTemplates.copy(textTranslation = value)
                },
                readPromptTemplate = { promptTemplates ->
                    promptTemplates.textTranslation.ifBlank {
                        "将以下文本翻译为{target_language}，注意只需要输出翻译后的结果，不要额外解释：\n\n{source_text}"
                    }
                },
            ),
            ModelCapabilityEditorSpec(
                id = "chat",
                title = "文本任意内容处理",
                description = "用于对话、总结、改写、问答，以及需要模型理解通用文本指令的长文本翻译。" +
                    "留空时直接使用各场景自身提示词，非空时追加至前面。",
                tagHint = "",
                tags = emptyList(),
                isChecked = { it.chat },
                setChecked = { capabilities, checked ->
                    capabilities.copy(chat = checked)
                },
                updatePromptTemplate = { promptTemplates, value ->
                    promptTemplates.copy(chatSystemPrompt = value)
                },
                readPromptTemplate = { promptTemplates -> promptTemplates.chatSystemPrompt },
            ),
            ModelCapabilityEditorSpec(
                id = "image_translation",
                title = "图片处理",
                description = "用于图片翻译和其它多模态图片任务，模型会同时收到图片和这段提示词。",
                tagHint = "请处理图片内容，并将结果输出为{target_language}。",
                tags = listOf("{source_language}", "{target_language}"),
                isChecked = { it.imageTranslation },
                setChecked = { capabilities, checked ->
                    capabilities.copy(imageTranslation = checked)
                },
                updatePromptTemplate = { promptTemplates, value ->
                    promptTemplates.copy(imageTranslation = value)
                },
                readPromptTemplate = { promptTemplates ->
                    promptTemplates.imageTranslation.ifBlank {
                        "你是一名图片翻译助手。请阅读图片内容，并将其翻译为{target_language}。只输出最终结果，使用清晰的 Markdown 排版。"
                    }
                },
            ),
        )
}
