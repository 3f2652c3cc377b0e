/*
 * Resolves every user-facing text of the app against the current UI language by picking one locale
 * bundle per read and returning the matching member from it. A read-only map ties two language
 * codes to bundles. Each property getter asks the libres library for the current language code and
 * looks that code up in the map. When the lookup yields null, the getter falls back to the Chinese
 * bundle. Plain entries come back as String, while entries typed as LibresFormat classes come back
 * as those objects, chosen the same way. No mutable state is held here, so getters need no setup
 * or call order beyond what the library's language lookup needs.
 */
package com.melvalia.translation.kmp.base.strings

import io.github.skeptick.libres.strings.getCurrentLanguageCode

/**
 * Singleton facade for callers. Each property has a custom getter with no backing field, so the
 * lookup is repeated on every access. A language change therefore shows up on the next read,
 * whereas a value copied into a long-lived variable keeps the language that was current when it
 * was read.
 */
public object ResStrings {
    /**
     * Fallback bundle for every getter. Each member read here must exist on StringsZh and also on
     * the Strings type of the map values, because the same name is read through both paths in
     * every getter.
     */
    private val baseLocale: StringsZh = StringsZh
    /**
     * Maps a language code to its bundle. A code must equal a key exactly as the library returns
     * it; nothing here trims it or strips a region part. The "zh" entry points at the same object
     * as baseLocale, so dropping it would still yield Chinese through the fallback. A new language
     * needs its bundle added here, or its code silently resolves to Chinese.
     */
    private val locales: Map<String, Strings> = mapOf("en" to StringsEn, "zh" to baseLocale)

    public val free: String
        get() {
            // This lookup pattern is shared by all getters. When the library reports "en", the map
            // returns StringsEn and its free member is used. When it reports a code with no entry,
            // for example "fr", the safe call gives null and the elvis operator returns
            // StringsZh.free instead. The fallback applies whenever the left side is null, so a
            // code missing from the map never throws.
            return locales[getCurrentLanguageCode()]?.free ?: baseLocale.free
        }

    public val click_clipboard_hint_action_input_text: String
        get() {
            // Splitting the chain over two lines changes nothing: the map lookup and the fallback
            // read happen in this one return. An unmatched code costs one map miss and one member
            // read on StringsZh.
            return locales[getCurrentLanguageCode()]?.click_clipboard_hint_action_input_text
                    ?: baseLocale.click_clipboard_hint_action_input_text
        }

    public val click_clipboard_hint_action_translate: String
        get() {
            return locales[getCurrentLanguageCode()]?.click_clipboard_hint_action_translate
                    ?:
                    baseLocale.click_clipboard_hint_action_translate
        }

    public val close: String
        get() {
            return locales[getCurrentLanguageCode()]?.close ?: baseLocale.close
        }

    public val please_select: String
        get() {
            return locales[getCurrentLanguageCode()]?.please_select ?: baseLocale.please_select
        }

    public val language_auto: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_auto ?: baseLocale.language_auto
        }

    public val language_chinese: String
        get() {
            // Language names, like every other entry, follow the UI language rather than the
            // language they name, because the bundle is chosen only by the current code. In an
            // English UI this returns StringsEn's member.
            return locales[getCurrentLanguageCode()]?.language_chinese ?: baseLocale.language_chinese
        }

    public val language_english: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_english ?: baseLocale.language_english
        }

    public val language_japanese: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_japanese ?: baseLocale.language_japanese
        }

    public val language_korean: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_korean ?: baseLocale.language_korean
        }

    public val language_french: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_french ?: baseLocale.language_french
        }

    public val language_russian: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_russian ?: baseLocale.language_russian
        }

    public val language_germany: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_germany ?: baseLocale.language_germany
        }

    public val language_wenyanwen: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_wenyanwen ?: baseLocale.language_wenyanwen
        }

    public val language_thai: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_thai ?: baseLocale.language_thai
        }

    public val language_portuguese: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_portuguese ?: baseLocale.language_portuguese
        }

    public val language_vietnamese: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_vietnamese ?: baseLocale.language_vietnamese
        }

    public val language_italian: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_italian ?: baseLocale.language_italian
        }

    public val language_chinese_yue: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_chinese_yue ?: baseLocale.language_chinese_yue
        }

    public val language_uyghur: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_uyghur ?: baseLocale.language_uyghur
        }

    public val request_permission: String
        get() {
            return locales[getCurrentLanguageCode()]?.request_permission ?: baseLocale.request_permission
        }

    public val confirm: String
        get() {
            return locales[getCurrentLanguageCode()]?.confirm ?: baseLocale.confirm
        }

    public val language_spanish: String
        get() {
            return locales[getCurrentLanguageCode()]?.language_spanish ?: baseLocale.language_spanish
        }

    public val follow_system: String
        get() {
            return locales[getCurrentLanguageCode()]?.follow_system ?: baseLocale.follow_system
        }

    /**
     * unknown_error and failed_unknown_err are separate members, each read from the chosen bundle.
     * This object does not map one to the other, so every bundle must define both.
     */
    public val unknown_error: String
        get() {
            return locales[getCurrentLanguageCode()]?.unknown_error ?: baseLocale.unknown_error
        }

    public val failed_unknown_err: String
        get() {
            return locales[getCurrentLanguageCode()]?.failed_unknown_err
                    ?: baseLocale.failed_unknown_err
        }

    public val retry: String
        get() {
            return locales[getCurrentLanguageCode()]?.retry ?: baseLocale.retry
        }

    public val err_no_fingerprint_device: String
        get() {
            return locales[getCurrentLanguageCode()]?.err_no_fingerprint_device
                    ?: baseLocale.err_no_fingerprint_device
        }

    public val err_fingerprint_not_enabled: String
        get() {
            return locales[getCurrentLanguageCode()]?.err_fingerprint_not_enabled
                    ?: baseLocale.err_fingerprint_not_enabled
        }

    public val err_no_fingerprint: String
        get() {
            return locales[getCurrentLanguageCode()]?.err_no_fingerprint ?: baseLocale.err_no_fingerprint
        }

    public val err_io: String
        get() {
            return locales[getCurrentLanguageCode()]?.err_io ?: baseLocale.err_io
        }

    public val err_parse_json: String
        get() {
            return locales[getCurrentLanguageCode()]?.err_parse_json ?: baseLocale.err_parse_json
        }

    public val err_translate_unknown: String
        get() {
            return locales[getCurrentLanguageCode()]?.err_translate_unknown
                    ?: baseLocale.err_translate_unknown
        }

    public val please_choose_browser: String
        get() {
            return locales[getCurrentLanguageCode()]?.please_choose_browser
                    ?: baseLocale.please_choose_browser
        }

    public val validate_fingerprint: String
        get() {
            return locales[getCurrentLanguageCode()]?.validate_fingerprint ?: baseLocale.validate_fingerprint
        }

    public val please_touch_fingerprint: String
        get() {
            return locales[getCurrentLanguageCode()]?.please_touch_fingerprint
                    ?: baseLocale.please_touch_fingerprint
        }

    public val use_password: String
        get() {
            return locales[getCurrentLanguageCode()]?.use_password ?: baseLocale.use_password
        }

    public val validate_fingerprint_failed: String
        get() {
            return locales[getCurrentLanguageCode()]?.validate_fingerprint_failed
                    ?: baseLocale.validate_fingerprint_failed
        }

    public val hint: String
        get() {
            return locales[getCurrentLanguageCode()]?.hint ?: baseLocale.hint
        }

    /**
     * This is the first entry whose type is not String. The getter returns the
     * LibresFormatTipResetFingerprint object held by the chosen bundle, and any argument
     * substitution happens wherever that type is used, not here. Both bundles must hold a value of
     * this same type for the elvis expression to match the declared property type.
     */
    public val tip_reset_fingerprint: LibresFormatTipResetFingerprint
        get() {
            return locales[getCurrentLanguageCode()]?.tip_reset_fingerprint
                    ?: baseLocale.tip_reset_fingerprint
        }

    public val cancel: String
        get() {
            return locales[getCurrentLanguageCode()]?.cancel ?: baseLocale.cancel
        }

    public val unsupported_language: String
        get() {
            return locales[getCurrentLanguageCode()]?.unsupported_language
                    ?: baseLocale.unsupported_language
        }

    public val not_registered: String
        get() {
            return locales[getCurrentLanguageCode()]?.not_registered ?: baseLocale.not_registered
        }

    public val err_write_text: String
        get() {
            return locales[getCurrentLanguageCode()]?.err_write_text ?: baseLocale.err_write_text
        }

    public val always_light: String
        get() {
            return locales[getCurrentLanguageCode()]?.always_light ?: baseLocale.always_light
        }

    public val always_dark: String
        get() {
            return locales[getCurrentLanguageCode()]?.always_dark ?: baseLocale.always_dark
        }

    public val loading_error: String
        get() {
            return locales[getCurrentLanguageCode()]?.loading_error ?: baseLocale.loading_error
        }

    public val loading_empty: String
        get() {
            return locales[getCurrentLanguageCode()]?.loading_empty ?: baseLocale.loading_empty
        }

    public val no_network: String
        get() {
            return locales[getCurrentLanguageCode()]?.no_network ?: baseLocale.no_network
        }

    public val login_status_expired: String
        get() {
            return locales[getCurrentLanguageCode()]?.login_status_expired
                    ?: baseLocale.login_status_expired
        }

    public val back: String
        get() {
            return locales[getCurrentLanguageCode()]?.back ?: baseLocale.back
        }

    /**
     * The chosen bundle's value is returned untouched, so the text a caller receives depends on
     * the UI language at the moment of reading. Callers that need one fixed language cannot get it
     * through this object, since no getter accepts a code.
     */
    public val default_ai_image_trans_system_prompt: String
        get() {
            return locales[getCurrentLanguageCode()]?.default_ai_image_trans_system_prompt
                    ?: baseLocale.default_ai_image_trans_system_prompt
        }

    public val alipay: String
        get() {
            return locales[getCurrentLanguageCode()]?.alipay ?: baseLocale.alipay
        }

    public val wechat_pay: String
        get() {
            return locales[getCurrentLanguageCode()]?.wechat_pay ?: baseLocale.wechat_pay
        }

    public val no_open_page: String
        get() {
            return locales[getCurrentLanguageCode()]?.no_open_page ?: baseLocale.no_open_page
        }

    public val cipher_key_expired: String
        get() {
            return locales[getCurrentLanguageCode()]?.cipher_key_expired
                    ?: baseLocale.cipher_key_expired
        }

    public val decipher_key_expired: String
        get() {
            return locales[getCurrentLanguageCode()]?.decipher_key_expired
                    ?: baseLocale.decipher_key_expired
        }

    public val dynamic_theme_android_12: String
        get() {
            return locales[getCurrentLanguageCode()]?.dynamic_theme_android_12
                    ?: baseLocale.dynamic_theme_android_12
        }

    public val no_valid_bv_or_av: String
        get() {
            return locales[getCurrentLanguageCode()]?.no_valid_bv_or_av
                    ?: baseLocale.no_valid_bv_or_av
        }

    /**
     * Format-typed entries from here on are resolved exactly like plain ones. The chosen bundle
     * decides only which format object comes back; the object's own type decides what arguments it
     * takes.
     */
    public val function_not_exist: LibresFormatFunctionNotExist
        get() {
            return locales[getCurrentLanguageCode()]?.function_not_exist
                    ?: baseLocale.function_not_exist
        }

    public val function_execution_error: LibresFormatFunctionExecutionError
        get() {
            return locales[getCurrentLanguageCode()]?.function_execution_error
                    ?:
                    baseLocale.function_execution_error
        }

    public val plugin_engine_started: LibresFormatPluginEngineStarted
        get() {
            return locales[getCurrentLanguageCode()]?.plugin_engine_started
                    ?: baseLocale.plugin_engine_started
        }

    /**
     * Plugin status texts such as this one are plain Strings, while the neighbouring version,
     * language and error details use format types. Callers must go by each property's declared
     * type, since the resolution step treats both alike.
     */
    public val loading_plugins: String
        get() {
            return locales[getCurrentLanguageCode()]?.loading_plugins ?: baseLocale.loading_plugins
        }

    public val plugins_loaded: String
        get() {
            return locales[getCurrentLanguageCode()]?.plugins_loaded ?: baseLocale.plugins_loaded
        }

    public val plugin_version_info: LibresFormatPluginVersionInfo
        get() {
            return locales[getCurrentLanguageCode()]?.plugin_version_info
                    ?: baseLocale.plugin_version_info
        }

    public val supported_languages: LibresFormatSupportedLanguages
        get() {
            return locales[getCurrentLanguageCode()]?.supported_languages
                    ?: baseLocale.supported_languages
        }

    public val plugin_loading_error_detail: LibresFormatPluginLoadingErrorDetail
        get() {
            return locales[getCurrentLanguageCode()]?.plugin_loading_error_detail
                    ?:
                    baseLocale.plugin_loading_error_detail
        }

    public val plugin_loading_error_config: LibresFormatPluginLoadingErrorConfig
        get() {
            return locales[getCurrentLanguageCode()]?.plugin_loading_error_config
                    ?:
                    baseLocale.plugin_loading_error_config
        }

    public val plugin_loading_error: LibresFormatPluginLoadingError
        get() {
            return locales[getCurrentLanguageCode()]?.plugin_loading_error
                    ?: baseLocale.plugin_loading_error
        }

    /**
     * Resolved through the map like every other entry, with no special case added by this object.
     * Whatever each bundle stores is what callers get.
     */
    public val empty_string: String
        get() {
            return locales[getCurrentLanguageCode()]?.empty_string ?: baseLocale.empty_string
        }

    public val executing_made_url: String
        get() {
            return locales[getCurrentLanguageCode()]?.executing_made_url
                    ?: baseLocale.executing_made_url
        }

    public val made_url_success: LibresFormatMadeUrlSuccess
        get() {
            return locales[getCurrentLanguageCode()]?.made_url_success
                    ?: baseLocale.made_url_success
        }

    public val executing_get_basic_text: String
        get() {
            return locales[getCurrentLanguageCode()]?.executing_get_basic_text
                    ?: baseLocale.executing_get_basic_text
        }

    public val get_basic_text_success: LibresFormatGetBasicTextSuccess
        get() {
            return locales[getCurrentLanguageCode()]?.get_basic_text_success
                    ?: baseLocale.get_basic_text_success
        }

    public val executing_get_formatted_result: String
        get() {
            return locales[getCurrentLanguageCode()]?.executing_get_formatted_result
                    ?: baseLocale.executing_get_formatted_result
        }

    public val get_formatted_result_success: LibresFormatGetFormattedResultSuccess
        get() {
            return locales[getCurrentLanguageCode()]?.get_formatted_result_success
                    ?: baseLocale.get_formatted_result_success
        }

    public val plugin_execution_completed: String
        get() {
            return locales[getCurrentLanguageCode()]?.plugin_execution_completed
                    ?: baseLocale.plugin_execution_completed
        }

    /**
     * Each entry in the translation error family below resolves on its own. Two reads made while
     * building one message can therefore come from different bundles if the language code changes
     * between them.
     */
    public val translation_error_detail: LibresFormatTranslationErrorDetail
        get() {
            return locales[getCurrentLanguageCode()]?.translation_error_detail
                    ?: baseLocale.translation_error_detail
        }

    public val translation_process_error: LibresFormatTranslationProcessError
        get() {
            return locales[getCurrentLanguageCode()]?.translation_process_error
                    ?:
                    baseLocale.translation_process_error
        }

    public val translation_error: LibresFormatTranslationError
        get() {
            return locales[getCurrentLanguageCode()]?.translation_error
                    ?: baseLocale.translation_error
        }

    public val error_stack_trace: LibresFormatErrorStackTrace
        get() {
            return locales[getCurrentLanguageCode()]?.error_stack_trace
                    ?: baseLocale.error_stack_trace
        }

    public val translation_error_simple: LibresFormatTranslationErrorSimple
        get() {
            return locales[getCurrentLanguageCode()]?.translation_error_simple
                    ?:
                    baseLocale.translation_error_simple
        }

    public val error_line_column: LibresFormatErrorLineColumn
        get() {
            return locales[getCurrentLanguageCode()]?.error_line_column
                    ?: baseLocale.error_line_column
        }

    public val error_line_column_method: LibresFormatErrorLineColumnMethod
        get() {
            return locales[getCurrentLanguageCode()]?.error_line_column_method
                    ?:
                    baseLocale.error_line_column_method
        }

    public val collapse: String
        get() {
            return locales[getCurrentLanguageCode()]?.collapse ?: baseLocale.collapse
        }

    public val expand_fully: String
        get() {
            return locales[getCurrentLanguageCode()]?.expand_fully ?: baseLocale.expand_fully
        }

    /**
     * save_failed and share_failed are format types, while share_image is a plain String. Changing
     * any of them between String and a format type means changing both bundle declarations too,
     * because this getter's declared type must match what both sides of the elvis operator
     * produce.
     */
    public val save_failed: LibresFormatSaveFailed
        get() {
            return locales[getCurrentLanguageCode()]?.save_failed ?: baseLocale.save_failed
        }

    public val share_image: String
        get() {
            return locales[getCurrentLanguageCode()]?.share_image ?: baseLocale.share_image
        }

    public val share_failed: LibresFormatShareFailed
        get() {
            return locales[getCurrentLanguageCode()]?.share_failed ?: baseLocale.share_failed
        }

    /**
     * The last entry is kept on one line, with the same lookup and fallback as the first getter. A
     * new entry needs this same shape and a member that both bundles define.
     */
    public val please_enable_recording_permission: String
        get() {
            return locales[getCurrentLanguageCode()]?.please_enable_recording_permission ?: baseLocale.please_enable_recording_permission
        }
}
