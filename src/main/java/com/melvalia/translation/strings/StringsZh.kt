/*
 * Supplies the Chinese value of every key in Strings. ResStrings returns these for the code "zh"
 * and for any code its map lacks, so every key here must hold usable text even when the interface
 * grows. Formatter entries keep the same %1$s placeholder as the English ones, so one format call
 * works in both languages.
 */
package com.melvalia.translation.strings

/**
 * Chinese texts, also the fallback for any other language.
 */
object StringsZh : Strings {
    override val auto_colorize: String = "自动上色"
    /**
     * The count lands in the middle of the sentence here, so the template, not string
     * concatenation, decides where it goes.
     */
    override val auto_detected_skipped_images: LibresFormatAutoDetectedSkippedImages = LibresFormatAutoDetectedSkippedImages("已自动识别 %1\$s 张无需翻译的图片并标记为跳过")
    override val back: String = "返回"
    override val cancel: String = "取消"
    override val clear_history: String = "清空历史"
    override val comic_translation: String = "漫画翻译"
    override val comic_coloring_reference_image: String = "上色参考图"
    override val compressing_images: String = "正在压缩图片……"
    override val confirm: String = "确认"
    override val custom_prompt_exceeds_limit: LibresFormatCustomPromptExceedsLimit = LibresFormatCustomPromptExceedsLimit("编辑指令不能超过 %1\$s 个字符")
    override val delete_project: String = "删除项目"
    override val enter_edit_command: String = "输入编辑指令"
    override val float_window: String = "悬浮窗"
    override val free_quota_used_up_login_required: String = "免费额度已用完，请登录后继续使用"
    override val go_to_grant: String = "去授权"
    override val help: String = "帮助"
    override val image_source_not_exists: String = "图片源文件不存在"
    override val insufficient_translation_quota: String = "翻译额度不足"
    override val model_manager: String = "模型管理"
    override val mark_as_no_translation_needed: String = "标记为无需翻译"
    override val new_project: String = "新建项目"
    override val no_editable_image_source_found: String = "没有找到可编辑的图片"
    override val project_name: String = "项目名称"
    override val project_translation_completed: String = "项目翻译完成"
    override val rename: String = "重命名"
    override val rename_project: String = "重命名项目"
    override val select_from_image: String = "从图片选择"
    /**
     * The minute count is literal text in this template.
     */
    override val single_image_time_taken: String = "单张图片翻译约需 1 分钟，请耐心等待"
    override val sort: String = "排序"
    override val sort_models: String = "模型排序"
    override val start_new_project: String = "开始新项目"
    override val tip_grant_float_window_permission: String = "使用悬浮窗需要授予“显示在其他应用上层”的权限"
    override val translate: String = "翻译"
    /**
     * Uses a full-width colon before the message; as in English, the placeholder sits at the end.
     */
    override val translation_failed_with_msg: LibresFormatTranslationFailedWithMsg = LibresFormatTranslationFailedWithMsg("翻译失败：%1\$s")
    override val unknown_error_during_extraction: String = "解压时发生未知错误"
    override val unsupported_file_format: String = "不支持的文件格式"
}
