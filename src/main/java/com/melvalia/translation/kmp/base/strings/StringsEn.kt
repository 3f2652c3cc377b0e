/*
 * Supplies the English text for every Strings property, returning literals from getters for fixed
 * messages and holding one template instance for each message that takes arguments. The template
 * instances are created once when the object initializes, while each getter returns its literal on
 * every read. Templates mark their arguments as %1$s, %2$s and so on, written with \$ so Kotlin
 * does not treat them as string interpolation; the plain system prompt instead carries a
 * {{target}} marker. A further set of private properties holds texts that the Strings interface
 * does not expose.
 */
package com.melvalia.translation.kmp.base.strings

/**
 * A single object, so callers choose this locale by referencing StringsEn directly or by passing
 * it where Strings is expected.
 */
object StringsEn: Strings {
    /**
     * The {{target}} marker is not a %-style slot, so the LibresFormat classes leave it untouched
     * and the code that builds the prompt has to put the target language in its place.
     */
    override val default_ai_image_trans_system_prompt: String
        get() = "You're an excellent translator, translate the image into {{target}} based on the content. Your output should be well-organized."
    override val retry: String
        get() = "Retry"
    override val always_light: String
        get() = "Always Light"
    /**
     * Stored with = instead of get(), so one instance is built at initialization and reused; the
     * \$ escape leaves the runtime template as %1$s, a single argument, which is the engine
     * version.
     */
    override val plugin_engine_started: LibresFormatPluginEngineStarted =
        LibresFormatPluginEngineStarted("Plugin engine v%1\$s started successfully")
    override val please_select: String
        get() = "Please select"
    override val close: String
        get() = "Close"
    override val please_enable_recording_permission: String
        get() = "Please enable recording permission before using"
    override val click_clipboard_hint_action_input_text: String
        get() = "Input Text"
    /**
     * Two positional slots: %1$s is the account named after "current account" and %2$s is the
     * email address, so the argument order decides which value goes where.
     */
    override val tip_reset_fingerprint: LibresFormatTipResetFingerprint =
        LibresFormatTipResetFingerprint("The fingerprint information saved for the current account %1\$s on this device seems to have been cleared. Would you like to re-add the fingerprint and send a verification code to verify your email %2\$s?")
    override val loading_empty: String
        get() = "No content"
    override val validate_fingerprint_failed: String
        get() = "Fingerprint validation failed"
    override val no_open_page: String
        get() = "There is no open page currently~"
    override val no_valid_bv_or_av: String
        get() = "No valid Bv number or Av number detected"
    override val confirm: String
        get() = "Confirm"
    override val please_choose_browser: String
        get() = "Please choose a browser"
    override val request_permission: String
        get() = "Request Permissions"
    override val use_password: String
        get() = "Use Password"
    override val alipay: String
        get() = "Alipay"
    override val wechat_pay: String
        get() = "WeChat Pay"
    override val err_fingerprint_not_enabled: String
        get() = "Fingerprint recognition device not enabled"
    override val get_formatted_result_success: LibresFormatGetFormattedResultSuccess =
        LibresFormatGetFormattedResultSuccess("Success! result: %1\$s")
    override val loading_error: String
        get() = "Loading error"
    override val collapse: String
        get() = "Collapse"
    override val please_touch_fingerprint: String
        get() = "Please touch the fingerprint sensor with your finger"
    /**
     * Three slots in order: the plugin name inside the brackets, then the version, then the
     * author; the double space before Author is part of the text.
     */
    override val plugin_version_info: LibresFormatPluginVersionInfo =
        LibresFormatPluginVersionInfo("【%1\$s】 Version: %2\$s  Author: %3\$s")
    override val err_no_fingerprint_device: String
        get() = "No fingerprint recognition device detected"
    override val err_io: String
        get() = "IO stream error!"
    override val expand_fully: String
        get() = "Expand fully"
    override val no_network: String
        get() = "Please connect to the Internet"
    override val error_stack_trace: LibresFormatErrorStackTrace =
        LibresFormatErrorStackTrace("Error: %1\$s")
    override val free: String
        get() = "Free"
    /**
     * Worked example: translation_process_error.format("timeout") passes arrayOf("timeout") to
     * formatString, giving "An error occurred during translation! Reason: " followed by a real
     * newline and then "timeout", because \n here is a Kotlin escape.
     */
    override val translation_process_error: LibresFormatTranslationProcessError =
        LibresFormatTranslationProcessError("An error occurred during translation! Reason: \n%1\$s")
    override val always_dark: String
        get() = "Always Dark"
    override val hint: String
        get() = "Hint"
    override val cancel: String
        get() = "Cancel"
    /**
     * Starts with a space and has no subject of its own, so it reads as a suffix to other text;
     * trimming the space would run the words together.
     */
    override val failed_unknown_err: String
        get() = " failed, unknown error!"
    /**
     * The method name in this text is part of the user-visible message and is not looked up at
     * runtime.
     */
    override val cipher_key_expired: String
        get() = "getInitializedCipherForEncryption Key expired and cannot be rebuilt"
    override val back: String
        get() = "Go back"
    override val save_failed: LibresFormatSaveFailed =
        LibresFormatSaveFailed("Save failed: %1\$s")
    override val unknown_error: String
        get() = "Unknown error"
    override val supported_languages: LibresFormatSupportedLanguages =
        LibresFormatSupportedLanguages("Supported languages: %1\$s")
    /**
     * Same template as error_line_column below but a different type, so each can change on its
     * own; the slots are line, column, and then the message after a newline.
     */
    override val error_line_column_method: LibresFormatErrorLineColumnMethod =
        LibresFormatErrorLineColumnMethod("An error occurred at line %1\$s, column %2\$s: \n%3\$s")
    override val login_status_expired: String
        get() = "Login status expired"
    override val plugin_loading_error_detail: LibresFormatPluginLoadingErrorDetail =
        LibresFormatPluginLoadingErrorDetail("Error loading plugin! %1\$s")
    /**
     * Same text as plugin_loading_error_detail; editing one leaves the other unchanged.
     */
    override val plugin_loading_error: LibresFormatPluginLoadingError =
        LibresFormatPluginLoadingError("Error loading plugin! %1\$s")
    override val err_no_fingerprint: String
        get() = "No fingerprint registered on the device"
    override val language_auto: String
        get() = "Auto"
    override val err_write_text: String
        get() = "An error occurred while writing the file"
    override val made_url_success: LibresFormatMadeUrlSuccess =
        LibresFormatMadeUrlSuccess("Success! url: %1\$s")
    override val follow_system: String
        get() = "Follow System"
    override val error_line_column: LibresFormatErrorLineColumn =
        LibresFormatErrorLineColumn("An error occurred at line %1\$s, column %2\$s: \n%3\$s")
    override val decipher_key_expired: String
        get() = "getInitializedCipherForDecryption Key expired and cannot be rebuilt"
    override val executing_get_formatted_result: String
        get() = "Starting to execute getFormattedResult method..."
    override val unsupported_language: String
        get() = "This language is currently not supported"
    override val plugin_execution_completed: String
        get() = "Plugin execution completed!"
    override val executing_made_url: String
        get() = "Starting to execute madeURL method..."
    override val not_registered: String
        get() = "It appears that you haven't registered before. Please register an account first~"
    override val dynamic_theme_android_12: String
        get() = "Dynamic theme is only supported on Android 12 and above"
    /**
     * A visible label instead of "", so an empty value still shows something readable.
     */
    override val empty_string: String
        get() = "[Empty string]"
    override val function_not_exist: LibresFormatFunctionNotExist =
        LibresFormatFunctionNotExist("Function [%1\$s] does not exist!")
    override val loading_plugins: String
        get() = "Starting to load plugins..."
    override val plugin_loading_error_config: LibresFormatPluginLoadingErrorConfig =
        LibresFormatPluginLoadingErrorConfig("Error loading plugin! %1\$s 【Please check if the configuration file name and return value are correct】")
    override val executing_get_basic_text: String
        get() = "Starting to execute getBasicText method..."
    /**
     * translation_error, translation_error_simple and translation_error_detail share this exact
     * template but are separate types and instances.
     */
    override val translation_error: LibresFormatTranslationError =
        LibresFormatTranslationError("Translation error: %1\$s")
    override val function_execution_error: LibresFormatFunctionExecutionError =
        LibresFormatFunctionExecutionError("An error occurred while executing function [%1\$s]! %2\$s")
    override val translation_error_simple: LibresFormatTranslationErrorSimple =
        LibresFormatTranslationErrorSimple("Translation error: %1\$s")
    override val plugins_loaded: String
        get() = "Plugins loaded!"
    override val err_translate_unknown: String
        get() = "Unknown error! Translation failed!"
    override val err_parse_json: String
        get() = "JSON data parsing error!"
    override val share_image: String
        get() = "Share image"
    override val validate_fingerprint: String
        get() = "Validate Fingerprint"
    override val share_failed: LibresFormatShareFailed =
        LibresFormatShareFailed("Share failed: %1\$s")
    override val translation_error_detail: LibresFormatTranslationErrorDetail =
        LibresFormatTranslationErrorDetail("Translation error: %1\$s")
    override val get_basic_text_success: LibresFormatGetBasicTextSuccess =
        LibresFormatGetBasicTextSuccess("Success! basicText: %1\$s")

    /**
     * Private members from here on are not declared in Strings, so code holding a Strings
     * reference cannot read them and only code inside this object can.
     */
    private val working: String
        get() = "Working..."
    private val please_wait: String
        get() = "Waiting for a better encounter, I\\'m working hard"
    private val app_name: String
        get() = "Transtation"
    private val login_or_register: String
        get() = "Login/Register"
    private val crash: String
        get() = "Crash"
    private val invalid_data: String
        get() = "Invalid data!"
    private val translation_mode_chinese_only: String
        get() = "The current translation mode only supports Chinese!"
    /**
     * The one private template instance; like the public ones it is built when the object
     * initializes and takes a single argument, the list of file types.
     */
    private val select_file_type: LibresFormatSelectFileType =
        LibresFormatSelectFileType("Selectable file types: %1\$s")
    private val file_type_filter: String
        get() = "File type filter"
    private val save_or_share: String
        get() = "Save or share"
    private val show_watermark: String
        get() = "Show watermark"
    private val become_member_to_remove_watermark: String
        get() = "Become a member to remove the watermark"
    private val save: String
        get() = "Save"
    private val save_as: String
        get() = "Save as"
    private val share: String
        get() = "Share"
    private val save_image: String
        get() = "Save image"
    override val click_clipboard_hint_action_translate: String
        get() = "Translate Directly"

    /**
     * English display names for each language member: language_chinese reads "Simplified Chinese",
     * and language_chinese_yue and language_wenyanwen map to "Cantonese" and "Literary Chinese".
     */
    override val language_chinese: String
        get() = "Simplified Chinese"
    override val language_english: String
        get() = "English"
    override val language_japanese: String
        get() = "Japanese"
    override val language_korean: String
        get() = "Korean"
    override val language_french: String
        get() = "French"
    override val language_russian: String
        get() = "Russian"
    override val language_germany: String
        get() = "German"
    override val language_wenyanwen: String
        get() = "Literary Chinese"
    override val language_thai: String
        get() = "Thai"
    override val language_portuguese: String
        get() = "Portuguese"
    override val language_vietnamese: String
        get() = "Vietnamese"
    override val language_italian: String
        get() = "Italian"
    override val language_chinese_yue: String
        get() = "Cantonese"
    override val language_uyghur: String
        get() = "Uyghur"
    override val language_spanish: String
        get() = "Spanish"
}
