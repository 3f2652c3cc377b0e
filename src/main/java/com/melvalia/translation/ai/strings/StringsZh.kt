/*
 * Supplies the Simplified Chinese text for the app's speech recognition, live translation, AI text
 * optimization, billing and image translation screens, as one singleton that implements Strings.
 * Plain String properties hold fixed text that is shown as is. Properties typed as the
 * LibresFormat wrappers hold templates with positional placeholders that a caller fills with
 * values such as counts, costs or error messages. Private vals hold further text that is not
 * reachable through the Strings type. All members are constant vals, so no state changes and no
 * call order matters.
 */
package com.melvalia.translation.ai.strings

import com.melvalia.translation.ai.strings.LibresFormatAiFoundOptimizations
import com.melvalia.translation.ai.strings.LibresFormatAppliedOptimizationSuggestions
import com.melvalia.translation.ai.strings.LibresFormatApplySelectedSuggestions
import com.melvalia.translation.ai.strings.LibresFormatAutoStopTimerNotice
import com.melvalia.translation.ai.strings.LibresFormatFoundOptimizationSuggestions
import com.melvalia.translation.ai.strings.LibresFormatLlmTransTemplate
import com.melvalia.translation.ai.strings.LibresFormatOptimizationFailed
import com.melvalia.translation.ai.strings.LibresFormatReadImageFailed
import com.melvalia.translation.ai.strings.LibresFormatRetryTranslationFailed
import com.melvalia.translation.ai.strings.LibresFormatRetryTranslationFailedError
import com.melvalia.translation.ai.strings.LibresFormatTotalBillingCost
import com.melvalia.translation.ai.strings.LibresFormatTranslationFailed
import com.melvalia.translation.ai.strings.LibresFormatVoiceRecognitionCost

/**
 * As a Kotlin object it has one instance, built on first access with every val fixed at that
 * point, so all callers see the same text.
 */
object StringsZh : Strings {
    /**
     * Private vals like this one are not part of the Strings contract, so code that holds only a
     * Strings reference cannot read them.
     */
    private val app_name: String = "Transtation-KMP"
    override val asr_title: String = "实时语音翻译"
    override val asr_subtitle: String = "选择模式并开始录音"
    private val asr_mode_selection: String = "模式选择"
    override val asr_mode_asr_only: String = "仅语音识别"
    override val asr_mode_with_translation: String = "语音识别 + 实时翻译"
    override val asr_model_selection: String = "模型选择"
    private val asr_context_config: String = "上下文配置"
    /**
     * The examples sit inside Chinese corner quotes, which belong to the text itself and are not
     * string delimiters.
     */
    override val asr_context_hint: String = "简短的上下文信息，可极大提高识别准确度，如“乔布斯的演讲”、“屈原的离骚”"
    override val asr_target_language: String = "目标语言"
    private val asr_target_language_hint: String = "选择要翻译成的语言"
    override val asr_allow_reverse_translation: String = "允许反向翻译"
    override val asr_allow_reverse_translation_hint: String = "智能检测用户语言，自动选择翻译方向"
    override val asr_allow_reverse_translation_description: String = "开启后，系统会智能检测用户说的语言。如果用户说的语言和目标语言相同，会自动翻译回源语言；反之亦然。"
    override val asr_audio_source: String = "音频来源"
    private val asr_audio_source_hint: String = "选择音频的采集方式。"
    /**
     * This property holds the same microphone text as asr_audio_source_label_mic below, and
     * asr_audio_source_system repeats asr_audio_source_label_system.
     */
    override val asr_audio_source_speaker: String = "麦克风"
    override val asr_audio_source_system: String = "系统内录"
    override val asr_audio_source_label_mic: String = "麦克风"
    override val asr_audio_source_label_system: String = "系统内录"
    override val asr_system_audio_not_supported: String = "当前设备不支持系统内录。"
    override val asr_system_audio_permission_needed: String = "需要授予系统内录权限。"
    override val asr_system_audio_ready: String = "系统内录权限可用。"
    override val asr_system_audio_notification_title: String = "系统内录进行中"
    override val asr_system_audio_notification_desc: String = "正在捕获设备内部音频供实时识别。"
    override val asr_stop_system_audio_capture: String = "停止内录"
    override val asr_switch_audio_source_blocked: String = "请先停止录音，再切换音频来源。"
    override val asr_requesting_system_audio_permission: String = "正在申请系统内录权限..."
    override val asr_start_recording: String = "开始录音"
    override val asr_pause_recording: String = "暂停录音"
    override val asr_stop_recording: String = "停止录音"
    override val asr_continue_recording: String = "继续录音"
    private val asr_disconnect: String = "断开连接"
    private val asr_connected: String = "已连接"
    private val asr_connecting: String = "连接中..."
    private val asr_transcript_title: String = "转录内容"
    override val asr_translation_title: String = "翻译内容"
    private val asr_waiting_input: String = "等待语音输入..."
    override val asr_copy_transcript: String = "复制转录"
    override val asr_copy_translation: String = "复制翻译"
    override val asr_copy_contrast: String = "复制对照翻译"
    override val asr_retry_translation: String = "重试翻译"
    private val asr_optimize_transcript: String = "优化转录"
    /**
     * Unlike the LibresFormat templates, this is a plain String with a brace-style {count} token
     * rather than a positional %1$s placeholder, so the String itself does no substitution.
     */
    private val asr_correction_applied: String = "已应用 {count} 处纠正"
    private val asr_correction_details: String = "纠正详情"
    private val asr_correction_original: String = "原文"
    private val asr_correction_corrected: String = "纠正"
    private val asr_correction_reason: String = "原因"
    private val asr_cancel_correction: String = "取消纠正"
    private val asr_billing_warning: String = "由于中途断开，计费信息可能不准确，请在点数查询页面查询"
    override val asr_please_login: String = "请先登录后再使用语音识别功能"
    private val asr_connection_failed: String = "连接失败"
    override val asr_parse_error: String = "解析服务器响应失败"
    override val asr_unknown_error: String = "发生未知错误"
    override val asr_api_config: String = "自定义 API 配置"
    private val asr_use_custom_api: String = "使用自定义 API"
    /**
     * The literal is wrapped onto the next line only for width; it is a single string with no line
     * break in it.
     */
    override val asr_custom_api_description: String =
        "使用您自己的火山引擎语音识别API密钥，默认情况下此项无需修改"
    override val asr_volc_app_id: String = "火山引擎 App ID"
    override val asr_volc_app_id_hint: String = "请输入您的火山引擎应用ID"
    override val asr_volc_access_key: String = "火山引擎 Access Key"
    override val asr_volc_access_key_hint: String = "请输入您的火山引擎访问密钥"
    private val asr_api_guide: String = "API 密钥获取指南"
    /**
     * The four numbered points are separated by blank lines (the \n\n pairs), and the first point
     * holds a link in square-bracket-then-parenthesis Markdown syntax, so it reads as intended
     * only where the text is rendered as Markdown.
     */
    override val asr_api_guide_text: String =
        "1. 访问 [火山引擎控制台](https://console.volcengine.com/speech/app) 获取您的API密钥\n\n2. 密钥通过HTTPS安全传输至服务器，服务器不会存储您的密钥\n\n3. 使用自定义API时，按火山引擎官方计费，转录不消耗点数（翻译按实际消耗扣费，计价同大模型翻译）\n\n4. 默认不填时采用译站内置key，按时长计费（10点/小时），消耗AI点数"
    private val asr_close: String = "关闭"
    private val asr_confirm: String = "确认"
    private val asr_cancel: String = "取消"
    private val asr_apply: String = "应用"
    private val asr_reset: String = "重置"
    private val asr_settings: String = "设置"
    private val asr_help: String = "帮助"
    private val asr_about: String = "关于"
    private val asr_version: String = "版本"
    private val asr_author: String = "作者"
    private val asr_license: String = "许可证"
    private val asr_source_code: String = "源代码"
    private val asr_issues: String = "问题"
    private val asr_discussions: String = "讨论"
    private val asr_star: String = "星标"
    private val asr_fork: String = "分支"
    private val asr_watch: String = "关注"
    private val asr_loading: String = "加载中..."
    private val asr_error: String = "错误"
    private val asr_success: String = "成功"
    private val asr_info: String = "信息"
    private val asr_warning: String = "警告"
    private val asr_debug: String = "调试"
    private val asr_verbose: String = "详细"
    private val asr_assert: String = "断言"
    private val asr_wtf: String = "什么鬼"
    override val no_satisfied_result: String = "没有符合查询的结果"
    override val model_select: String = "模型选择"
    override val model_select_help: String =
        "不同的模型拥有不同的上下文长度，且有着不同的单价，越好的模型单价越高，请按需选择。"
    /**
     * The yuan sign pairs with kilo_tokens below to express a model price per thousand tokens.
     */
    override val currency_symbol: String = "¥"
    override val kilo_tokens: String = "千Token"
    override val search_model: String = "搜索模型"
    override val selecting_prompt_cost: String = "智能策略选择消耗"
    override val actual_cost: String = "实际翻译消耗"
    /**
     * The backslash before each dollar sign stops Kotlin string interpolation, so the stored
     * template holds %1$s through %4$s literally: the first two are the input and output of the
     * strategy selection stage, the last two those of the actual translation stage, on two lines
     * split by \n.
     */
    override val llm_trans_template: LibresFormatLlmTransTemplate =
        LibresFormatLlmTransTemplate("- 智能策略选择阶段：输入%1\$s，输出%2\$s\n- 实际翻译阶段：输入%3\$s，输出%4\$s")
    override val select_work_mode_to_start_experience: String = "选择您的工作模式开始体验"
    override val real_time_speech_to_text_conversion: String = "实时将您的语音转换为精确的文字，支持多种语言识别"
    override val real_time_translation_while_recognition: String =
        "语音识别的同时进行实时翻译，打破语言壁垒"
    override val translation_configuration: String = "翻译配置"
    override val efficiency_first: String = "效率优先"
    override val shortest_trigger_interval_highest_performance: String =
        "触发翻译的间隔最短，实时性最高，但消耗也最大。适合快速的演讲或对话"
    override val balanced_mode: String = "平衡模式"
    override val balance_efficiency_quality: String = "效率与质量的平衡，确保一定的实时性，消耗始终，适合一般场景"
    override val economy_first: String = "经济优先"
    override val real_time_billing: String = "实时计费"
    /**
     * The total cost template takes one value after an ASCII colon, so the caller supplies the
     * already formatted amount, currency symbol included if wanted.
     */
    override val total_billing_cost: LibresFormatTotalBillingCost =
        LibresFormatTotalBillingCost("总计: %1\$s")
    /**
     * The template ends with two spaces after the value; they are part of the output text and
     * separate this figure from whatever follows it on the same line.
     */
    override val voice_recognition_cost: LibresFormatVoiceRecognitionCost =
        LibresFormatVoiceRecognitionCost("语音识别：%1\$s  ")
    override val lowest_translation_frequency: String = "最低的翻译频率，实时性略差，但消耗较低。适合慢速的朗读，或间隔较长的发言"
    override val translation_strategy: String = "翻译策略"
    /**
     * Tells the user that segment text can change because a final translation runs again once a
     * segment settles.
     */
    override val segment_result_may_change: String =
        "分段结果可能随时间变化；为提高质量，单条分段稳定后会重新触发最终翻译，文本变化属正常现象。"
    override val select_translation_strategy: String = "选择翻译策略"
    override val currently_transcribing: String = "当前正在转录中，再次快速返回以强制退出"
    override val press_back_to_exit: String = "再次快速返回以退出此页面"
    override val select_model: String = "选择模型"
    override val more_actions: String = "更多操作"
    override val disable_reverse_order: String = "关闭反向排列"
    override val enable_reverse_order: String = "开启反向排列"
    override val input_paused: String = "已暂停输入"
    override val stopped: String = "已停止"
    override val transcribing: String = "转录"
    override val listening: String = "正在监听..."
    override val click_to_start_recording: String = "点击开始录音"
    override val translating: String = "正在翻译中……"
    override val restart: String = "重新开始"
    override val continue_current: String = "继续当前"
    override val go_to_translate: String = "去翻译"
    override val real_time_translation: String = "实时翻译："
    override val billing_info_note: String =
        "此处计费信息仅供参考，剩余点数请以用户信息界面显示为准（需刷新），具体消耗可前往AI点数页面查询。"
    override val smart_correction_details: String = "智能纠错详情"
    override val after_correction: String = "纠错后"
    override val correction_reason: String = "纠错理由"
    override val undo_correction: String = "撤销纠错"
    override val start_optimization: String = "开始优化"
    /**
     * The single placeholder sits inside parentheses after the label, so a value of 3 gives the
     * label followed by (3).
     */
    override val apply_selected_suggestions: LibresFormatApplySelectedSuggestions =
        LibresFormatApplySelectedSuggestions("应用选中的建议 (%1\$s)")
    override val confirm: String = "确定"
    override val discard: String = "丢弃"
    override val ai_transcription_optimization: String = "AI 转录优化"
    override val smart_text_optimization: String = "智能文本优化"
    override val ai_analysis_for_optimization: String =
        "基于大语言模型的智能分析，为您的转录文本提供专业的优化建议"
    override val grammar_correction: String = "语法纠错"
    override val detect_and_fix_grammar: String = "识别并修正语法错误、时态问题"
    override val punctuation_optimization: String = "标点优化"
    override val standardize_punctuation: String = "规范标点符号使用，提升文本可读性"
    override val wording_suggestions: String = "用词建议"
    override val provide_better_expressions: String = "提供更准确、更自然的表达方式"
    override val click_start_optimization: String = "✨ 点击「开始优化」让AI为您分析文本"
    override val ai_analyzing_text: String = "AI 正在分析转录文本"
    override val ai_using_llm_analysis: String = "正在运用大语言模型智能分析..."
    override val analysis_takes_time: String = "这可能需要一段时间，请耐心等待"
    override val optimization_results: String = "优化结果"
    override val text_already_perfect: String = "文本已经很完美！"
    override val no_optimization_needed: String = "AI 分析后认为无需优化"
    /**
     * The count placeholder sits mid-sentence, and the text ends with a full-width colon that
     * introduces the list of suggestions shown after it.
     */
    override val ai_found_optimizations: LibresFormatAiFoundOptimizations =
        LibresFormatAiFoundOptimizations("AI 发现 %1\$s 个可优化的地方，请选择要应用的建议：")
    /**
     * Warns that applying the AI corrections first applies all earlier automatic corrections and
     * then edits the text and overrides those corrections.
     */
    override val applying_ai_corrections: String =
        "应用AI纠正结果会默认应用先前所有自动纠正，并在此基础上修改文本、覆盖纠正"
    override val original_text: String = "原文："
    override val corrected_text: String = "修正："
    override val no_optimizable_text: String = "没有可优化的文本"
    override val found_optimization_suggestions: LibresFormatFoundOptimizationSuggestions =
        LibresFormatFoundOptimizationSuggestions("找到 %1\$s 个优化建议，请查看预览")
    private val text_already_perfect_long: String = "文本已经很完美，无需优化"
    /**
     * Unlike translation_failed and read_image_failed, which use a full-width colon, this template
     * uses an ASCII colon and a space before the error value.
     */
    override val optimization_failed: LibresFormatOptimizationFailed =
        LibresFormatOptimizationFailed("优化失败: %1\$s")
    override val please_select_model_first: String = "请先选择模型"
    override val applied_optimization_suggestions: LibresFormatAppliedOptimizationSuggestions =
        LibresFormatAppliedOptimizationSuggestions("已应用 %1\$s 个优化建议")
    override val please_select_model: String = "请选择模型"
    private val connection_successful: String = "连接成功"
    override val server_closed_connection: String = "服务器已关闭连接"
    override val retranslating_please_wait: String = "正在重新翻译中，请耐心等待"
    /**
     * This template and retry_translation_failed_error hold identical text, so either produces the
     * same message for the same value.
     */
    override val retry_translation_failed: LibresFormatRetryTranslationFailed =
        LibresFormatRetryTranslationFailed("重试翻译失败: %1\$s")
    override val retry_translation_failed_error: LibresFormatRetryTranslationFailedError =
        LibresFormatRetryTranslationFailedError("重试翻译失败: %1\$s")
    override val download_translated_image_failed: String = "下载翻译后的图片失败"
    /**
     * One placeholder after a full-width colon, for the failure detail that the caller supplies.
     */
    override val translation_failed: LibresFormatTranslationFailed =
        LibresFormatTranslationFailed("翻译失败：%1\$s")
    override val cannot_read_image: String = "无法读取图片"
    override val read_image_failed: LibresFormatReadImageFailed =
        LibresFormatReadImageFailed("读取图片失败：%1\$s")
    override val voice_recognition_service_ready: String = "语音识别服务已就绪"
    /**
     * In %1$ss the first s ends the placeholder and the second is a literal seconds unit, so a
     * value of 30 gives 30s. The leading \n puts the notice on its own line when it is appended to
     * other text, and the full-width parentheses are part of the output.
     */
    override val auto_stop_timer_notice: LibresFormatAutoStopTimerNotice =
        LibresFormatAutoStopTimerNotice("\n（%1\$ss内无活动自动停止）")
    /**
     * Shown after a transcription has stopped, to point the user at the buttons for continuing the
     * same session or starting again.
     */
    override val transcription_stopped_continue_or_restart: String =
        "此次转录已停止，可点击下方按钮接续或重新开始"
}
