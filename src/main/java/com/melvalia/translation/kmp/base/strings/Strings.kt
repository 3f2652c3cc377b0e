/*
 * Declares every localized interface and log text as a read-only property, so calling code depends
 * on this interface while a locale object such as StringsEn supplies the values. Plain messages
 * are typed String and used as they are. Messages that need runtime values are typed as
 * LibresFormat classes built around a template, and LibresFormatTranslationProcessError, for one,
 * fills its slot through format. An implementing object must override each property, so a member
 * added here needs a matching override in every implementing object.
 */
package com.melvalia.translation.kmp.base.strings

/**
 * Properties are abstract vals with no defaults, so an implementation may back each one with a
 * getter or a stored value; StringsEn uses getters for plain text and stored instances for
 * templates.
 */
interface Strings {
    /**
     * Typed String, so it gets no positional formatting; in StringsEn it carries a {{target}}
     * marker that the format classes here never replace.
     */
    public val default_ai_image_trans_system_prompt: String
    public val retry: String
    public val always_light: String
    public val plugin_engine_started: LibresFormatPluginEngineStarted
    public val please_select: String
    public val close: String
    public val please_enable_recording_permission: String
    public val click_clipboard_hint_action_input_text: String
    public val tip_reset_fingerprint: LibresFormatTipResetFingerprint
    public val loading_empty: String
    public val validate_fingerprint_failed: String
    public val no_open_page: String
    public val no_valid_bv_or_av: String
    public val confirm: String
    public val please_choose_browser: String
    public val request_permission: String
    public val use_password: String
    public val alipay: String
    public val wechat_pay: String
    public val err_fingerprint_not_enabled: String
    public val get_formatted_result_success: LibresFormatGetFormattedResultSuccess
    public val loading_error: String
    public val collapse: String
    public val please_touch_fingerprint: String
    public val plugin_version_info: LibresFormatPluginVersionInfo
    public val err_no_fingerprint_device: String
    public val err_io: String
    public val expand_fully: String
    public val no_network: String
    public val error_stack_trace: LibresFormatErrorStackTrace
    public val free: String
    /**
     * Calling format(message) on this value fills the template's single %1$s slot, so callers pass
     * the exception text instead of concatenating it.
     */
    public val translation_process_error: LibresFormatTranslationProcessError
    public val always_dark: String
    public val hint: String
    public val failed_unknown_err: String
    public val cipher_key_expired: String
    public val back: String
    public val save_failed: LibresFormatSaveFailed
    public val unknown_error: String
    public val supported_languages: LibresFormatSupportedLanguages
    public val error_line_column_method: LibresFormatErrorLineColumnMethod
    public val login_status_expired: String
    public val plugin_loading_error_detail: LibresFormatPluginLoadingErrorDetail
    public val plugin_loading_error: LibresFormatPluginLoadingError
    public val err_no_fingerprint: String
    public val language_auto: String
    public val err_write_text: String
    public val made_url_success: LibresFormatMadeUrlSuccess
    public val follow_system: String
    public val error_line_column: LibresFormatErrorLineColumn
    public val decipher_key_expired: String
    public val executing_get_formatted_result: String
    public val unsupported_language: String
    public val plugin_execution_completed: String
    public val executing_made_url: String
    public val not_registered: String
    public val dynamic_theme_android_12: String
    /**
     * A label to show in place of an empty value, not an empty string itself.
     */
    public val empty_string: String
    public val function_not_exist: LibresFormatFunctionNotExist
    public val loading_plugins: String
    public val plugin_loading_error_config: LibresFormatPluginLoadingErrorConfig
    public val executing_get_basic_text: String
    public val translation_error: LibresFormatTranslationError
    public val function_execution_error: LibresFormatFunctionExecutionError
    public val translation_error_simple: LibresFormatTranslationErrorSimple
    public val plugins_loaded: String
    public val err_translate_unknown: String
    public val err_parse_json: String
    public val share_image: String
    public val validate_fingerprint: String
    public val share_failed: LibresFormatShareFailed
    public val translation_error_detail: LibresFormatTranslationErrorDetail
    public val get_basic_text_success: LibresFormatGetBasicTextSuccess

    /**
     * Display names for languages; the member names are used as they stand, and StringsEn maps
     * each one to an English name.
     */
    public val language_chinese: String
    public val language_english: String
    public val language_japanese: String
    public val language_korean: String
    public val language_french: String
    public val language_russian: String
    public val language_germany: String
    public val language_wenyanwen: String
    public val language_thai: String
    public val language_portuguese: String
    public val language_vietnamese: String
    public val language_italian: String
    public val language_chinese_yue: String
    public val language_uyghur: String
    public val language_spanish: String

    public val click_clipboard_hint_action_translate: String

    /**
     * Declared last here but overridden partway through StringsEn; Kotlin matches overrides by
     * name, so member order is free.
     */
    public val cancel: String
}
