/*
 * Supplies the Simplified Chinese text for every key of the Strings interface as one singleton
 * object. Plain labels, errors and prompts are constant String values. Messages that need runtime
 * values are wrapped in LibresFormat types whose pattern uses positional specifiers such as %1$s.
 * Several plugin and translation log lines sit next to each other so a run reads as a step-by-step
 * trace. Private members are not overrides, so only this object can read them.
 */
package com.melvalia.translation.kmp.base.strings

/**
 * Because it is an object, there is exactly one instance, and callers holding a Strings reference
 * get the same text each time.
 */
object StringsZh : Strings {
    override val free: String = "免费"
    override val click_clipboard_hint_action_input_text: String = "输入文本"
    override val click_clipboard_hint_action_translate: String = "直接翻译"
    override val close: String = "关闭"
    override val please_select: String = "请选择"
    override val language_auto: String = "自动选择"
    override val language_chinese: String = "简体中文"
    override val language_english: String = "英语"
    override val language_japanese: String = "日本语"
    override val language_korean: String = "韩语"
    override val language_french: String = "法语"
    override val language_russian: String = "俄语"
    override val language_germany: String = "德语"
    override val language_wenyanwen: String = "文言文"
    override val language_thai: String = "泰语"
    override val language_portuguese: String = "葡萄牙语"
    override val language_vietnamese: String = "越南语"
    override val language_italian: String = "意大利语"
    override val language_chinese_yue: String = "粤语"
    override val language_uyghur: String = "维吾尔语"
    override val request_permission: String = "请求权限"
    override val confirm: String = "确认"
    override val language_spanish: String = "西班牙语"
    override val follow_system: String = "跟随系统"
    override val unknown_error: String = "未知错误"
    override val failed_unknown_err: String = "失败，未知错误！"
    override val retry: String = "重试"
    override val err_no_fingerprint_device: String = "未检测到指纹识别设备"
    override val err_fingerprint_not_enabled: String = "指纹识别设备未启用"
    override val err_no_fingerprint: String = "设备未录入指纹"
    override val err_io: String = "IO流错误！"
    override val err_parse_json: String = "Json数据解析错误！"
    override val err_translate_unknown: String = "未知错误！翻译失败！"
    override val please_choose_browser: String = "请选择浏览器"
    override val validate_fingerprint: String = "验证指纹"
    override val please_touch_fingerprint: String = "请将手指放在指纹传感器上"
    override val use_password: String = "使用密码"
    override val validate_fingerprint_failed: String = "指纹验证失败"
    override val hint: String = "提示"
    /**
     * The pattern takes two arguments: the account goes into %1$s and the email into %2$s. The
     * backslash before each dollar sign keeps Kotlin from treating $s as a string template, so the
     * text keeps the literal specifier.
     */
    override val tip_reset_fingerprint: LibresFormatTipResetFingerprint = LibresFormatTipResetFingerprint("当前账号(%1\$s)在本机保存的指纹信息似乎已被清空，是否重新添加指纹并发送验证码以验证您的邮箱(%2\$s)？")
    override val cancel: String = "取消"
    override val unsupported_language: String = "此语种暂不支持"
    override val not_registered: String = "您似乎没有注册过，请先注册账号吧~"
    override val err_write_text: String = "写入文件时发生错误"
    override val always_light: String = "始终浅色"
    override val always_dark: String = "始终深色"
    override val loading_error: String = "糟糕，加载失败了"
    override val loading_empty: String = "内容为空"
    /**
     * The escaped quotes belong to the value, so the displayed message itself starts and ends with
     * double quote marks.
     */
    override val no_network: String = "\"当前似乎没有联网哦~\""
    override val login_status_expired: String = "登录状态已过期"
    override val back: String = "返回"
    /**
     * This and the other private vals below have no override modifier, so they are not members of
     * Strings and cannot be reached from outside this object.
     */
    private val working: String = "稍安勿躁"
    private val please_wait: String = "等待是为了更好的相遇，我正在努力"
    private val app_name: String = "译站"
    private val login_or_register: String = "登录/注册"
    private val crash: String = "崩溃了"
    /**
     * {{target}} is a double-brace token, not a Formatter specifier, so it stays a plain String
     * with no LibresFormat wrapper and keeps the braces as written.
     */
    override val default_ai_image_trans_system_prompt: String = "你是一位优秀的翻译家，根据内容将图片翻译成{{target}}，你的输出应条理有序、结构清晰。"
    override val alipay: String = "支付宝"
    override val wechat_pay: String = "微信支付"
    override val no_open_page: String = "当前没有打开的页面~"
    /**
     * The method names getInitializedCipherForEncryption and getInitializedCipherForDecryption
     * appear verbatim inside these messages rather than being passed in as arguments.
     */
    override val cipher_key_expired: String = "getInitializedCipherForEncryption Key过期了，且无法重建"
    override val decipher_key_expired: String = "getInitializedCipherForDecryption Key过期了，且无法重建"
    override val dynamic_theme_android_12: String = "Android 12 以上才支持动态主题哦"
    private val invalid_data: String = "数据不合法！"
    private val translation_mode_chinese_only: String = "当前翻译模式仅支持中文！"
    override val no_valid_bv_or_av: String = "未检测到有效的Bv号或Av号"
    override val function_not_exist: LibresFormatFunctionNotExist = LibresFormatFunctionNotExist("函数[%1\$s]不存在！")
    /**
     * Two arguments: the function name goes in the brackets, and after a line break %2$s carries
     * the error text.
     */
    override val function_execution_error: LibresFormatFunctionExecutionError = LibresFormatFunctionExecutionError("执行函数[%1\$s]时产生错误！\n%2\$s")
    override val plugin_engine_started: LibresFormatPluginEngineStarted = LibresFormatPluginEngineStarted("插件引擎v%1\$s启动完成")
    override val loading_plugins: String = "开始加载插件……"
    override val plugins_loaded: String = "插件加载完毕！"
    /**
     * The pattern starts with a space and takes three arguments in order: plugin name in the
     * brackets, then version, then author.
     */
    override val plugin_version_info: LibresFormatPluginVersionInfo = LibresFormatPluginVersionInfo(" 【%1\$s】 版本号：%2\$s  作者：%3\$s")
    override val supported_languages: LibresFormatSupportedLanguages = LibresFormatSupportedLanguages("支持的语言：%1\$s")
    override val plugin_loading_error_detail: LibresFormatPluginLoadingErrorDetail = LibresFormatPluginLoadingErrorDetail("加载插件时出错！%1\$s")
    override val plugin_loading_error_config: LibresFormatPluginLoadingErrorConfig = LibresFormatPluginLoadingErrorConfig("加载插件时出错！%1\$s\n【建议检查配置文件名称及返回值是否正确】")
    override val plugin_loading_error: LibresFormatPluginLoadingError = LibresFormatPluginLoadingError("加载插件时出错！%1\$s")
    /**
     * The leading space keeps this marker apart from any text it is appended to.
     */
    override val empty_string: String = " [空字符串]"
    /**
     * The three executing_ lines and their _success formats cover madeURL, then getBasicText, then
     * getFormattedResult. Each success pattern takes one argument, the value that step produced.
     */
    override val executing_made_url: String = "开始执行 madeURL 方法……"
    override val made_url_success: LibresFormatMadeUrlSuccess = LibresFormatMadeUrlSuccess("成功！url：%1\$s")
    override val executing_get_basic_text: String = "开始执行 getBasicText 方法……"
    override val get_basic_text_success: LibresFormatGetBasicTextSuccess = LibresFormatGetBasicTextSuccess("成功！basicText：%1\$s")
    override val executing_get_formatted_result: String = "开始执行 getFormattedResult 方法……"
    override val get_formatted_result_success: LibresFormatGetFormattedResultSuccess = LibresFormatGetFormattedResultSuccess("成功！result:%1\$s")
    override val plugin_execution_completed: String = "插件执行完毕！"
    override val translation_error_detail: LibresFormatTranslationErrorDetail = LibresFormatTranslationErrorDetail("翻译错误：%1\$s")
    /**
     * Unlike the shorter translation_error patterns, this one puts its single argument on a new
     * line after the lead-in text.
     */
    override val translation_process_error: LibresFormatTranslationProcessError = LibresFormatTranslationProcessError("翻译过程中发生错误！原因如下：\n%1\$s")
    override val translation_error: LibresFormatTranslationError = LibresFormatTranslationError("翻译错误：%1\$s")
    override val error_stack_trace: LibresFormatErrorStackTrace = LibresFormatErrorStackTrace("出错:%1\$s")
    override val translation_error_simple: LibresFormatTranslationErrorSimple = LibresFormatTranslationErrorSimple("翻译错误：%1\$s")
    /**
     * Three arguments: line number, column number, then the message after a line break. The next
     * entry has identical text but its own wrapper type.
     */
    override val error_line_column: LibresFormatErrorLineColumn = LibresFormatErrorLineColumn("第%1\$s行、第%2\$s列发生错误：\n%3\$s")
    override val error_line_column_method: LibresFormatErrorLineColumnMethod = LibresFormatErrorLineColumnMethod("第%1\$s行、第%2\$s列发生错误：\n%3\$s")
    override val collapse: String = "收折"
    override val expand_fully: String = "完全展开"
    /**
     * This private wrapper takes one argument, the list of selectable file types, and like the
     * vals above it is visible only inside this object.
     */
    private val select_file_type: LibresFormatSelectFileType = LibresFormatSelectFileType("可选择文件类型: %1\$s")
    private val file_type_filter: String = "文件类型过滤"
    override val save_failed: LibresFormatSaveFailed = LibresFormatSaveFailed("保存失败: %1\$s")
    override val share_image: String = "分享图片"
    override val share_failed: LibresFormatShareFailed = LibresFormatShareFailed("分享失败: %1\$s")
    private val save_or_share: String = "保存或分享"
    private val show_watermark: String = "显示水印"
    private val become_member_to_remove_watermark: String = "成为会员即可移除水印"
    private val save: String = "保存"
    private val save_as: String = "另存为"
    private val share: String = "分享"
    private val save_image: String = "保存图片"
    /**
     * This is the last override in the object. Each key must have exactly one value here, or the
     * object no longer fully implements Strings.
     */
    override val please_enable_recording_permission: String = "请开启录音权限后再使用哦~"
}
