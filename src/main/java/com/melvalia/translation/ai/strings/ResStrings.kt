/*
 * Supplies the app's localized texts as read-only properties, and each getter resolves the
 * language at the moment it is read. The libres currentLanguageCode selects an entry from a small
 * map of locale objects, and the getter reads its property from that object. When the code matches
 * no key, the getter reads the same property from StringsZh instead. Nothing is cached, so after a
 * language switch the next read returns the new text. Most properties return a plain String; a few
 * return LibresFormat types that callers turn into text themselves.
 */
package com.melvalia.translation.ai.strings

import io.github.skeptick.libres.strings.currentLanguageCode

object ResStrings {
    /**
     * StringsZh serves as the fallback in every getter and also backs the "zh" key. A code of "zh"
     * and an unknown code therefore reach the same object and return identical text.
     */
    private val baseLocale = StringsZh

    /**
     * Keys are compared by exact string equality with currentLanguageCode, so only "en" and "zh"
     * find an entry. A code such as "fr", or a regional form like "en-US", misses and takes the
     * fallback. Because the map is typed to Strings, StringsEn and StringsZh must both be Strings,
     * so every property read through the map has to be declared on that type.
     */
    private val locales: Map<String, Strings> = mapOf(
        "en" to StringsEn,
        "zh" to baseLocale
    )

    /**
     * Worked case: with currentLanguageCode "en", locales["en"] is StringsEn and its asr_title is
     * returned. With "de" the lookup yields null, the safe call stops there, and the elvis returns
     * StringsZh.asr_title instead. Every property below repeats this shape. A new text therefore
     * needs a property on Strings, a value in both locale objects, and one getter written the same
     * way.
     */
    val asr_title: String
        get() = locales[currentLanguageCode]?.asr_title ?: baseLocale.asr_title

    val asr_subtitle: String
        get() = locales[currentLanguageCode]?.asr_subtitle ?: baseLocale.asr_subtitle

    val asr_mode_asr_only: String
        get() = locales[currentLanguageCode]?.asr_mode_asr_only ?: baseLocale.asr_mode_asr_only

    val asr_mode_with_translation: String
        get() = locales[currentLanguageCode]?.asr_mode_with_translation ?: baseLocale.asr_mode_with_translation

    val asr_model_selection: String
        get() = locales[currentLanguageCode]?.asr_model_selection ?: baseLocale.asr_model_selection

    val asr_context_hint: String
        get() = locales[currentLanguageCode]?.asr_context_hint ?: baseLocale.asr_context_hint

    val asr_target_language: String
        get() = locales[currentLanguageCode]?.asr_target_language ?: baseLocale.asr_target_language

    val asr_allow_reverse_translation: String
        get() = locales[currentLanguageCode]?.asr_allow_reverse_translation ?: baseLocale.asr_allow_reverse_translation

    val asr_allow_reverse_translation_hint: String
        get() = locales[currentLanguageCode]?.asr_allow_reverse_translation_hint ?: baseLocale.asr_allow_reverse_translation_hint

    val asr_allow_reverse_translation_description: String
        get() = locales[currentLanguageCode]?.asr_allow_reverse_translation_description ?: baseLocale.asr_allow_reverse_translation_description

    val asr_audio_source: String
        get() = locales[currentLanguageCode]?.asr_audio_source ?: baseLocale.asr_audio_source

    /**
     * These source labels come in pairs, and each getter checks the language code on its own. If
     * the language changes between two reads, one screen can end up showing labels from different
     * locales.
     */
    val asr_audio_source_speaker: String
        get() = locales[currentLanguageCode]?.asr_audio_source_speaker ?: baseLocale.asr_audio_source_speaker

    val asr_audio_source_system: String
        get() = locales[currentLanguageCode]?.asr_audio_source_system ?: baseLocale.asr_audio_source_system

    val asr_audio_source_label_mic: String
        get() = locales[currentLanguageCode]?.asr_audio_source_label_mic ?: baseLocale.asr_audio_source_label_mic

    val asr_audio_source_label_system: String
        get() = locales[currentLanguageCode]?.asr_audio_source_label_system ?: baseLocale.asr_audio_source_label_system

    /**
     * The system-audio texts are separate properties with no link between them. Deciding which one
     * matches the current capture or permission state is left entirely to the caller.
     */
    val asr_system_audio_not_supported: String
        get() = locales[currentLanguageCode]?.asr_system_audio_not_supported ?: baseLocale.asr_system_audio_not_supported

    val asr_system_audio_permission_needed: String
        get() = locales[currentLanguageCode]?.asr_system_audio_permission_needed ?: baseLocale.asr_system_audio_permission_needed

    val asr_system_audio_ready: String
        get() = locales[currentLanguageCode]?.asr_system_audio_ready ?: baseLocale.asr_system_audio_ready

    val asr_system_audio_notification_title: String
        get() = locales[currentLanguageCode]?.asr_system_audio_notification_title ?: baseLocale.asr_system_audio_notification_title

    val asr_system_audio_notification_desc: String
        get() = locales[currentLanguageCode]?.asr_system_audio_notification_desc ?: baseLocale.asr_system_audio_notification_desc

    val asr_stop_system_audio_capture: String
        get() = locales[currentLanguageCode]?.asr_stop_system_audio_capture ?: baseLocale.asr_stop_system_audio_capture

    val asr_switch_audio_source_blocked: String
        get() = locales[currentLanguageCode]?.asr_switch_audio_source_blocked ?: baseLocale.asr_switch_audio_source_blocked

    val asr_requesting_system_audio_permission: String
        get() = locales[currentLanguageCode]?.asr_requesting_system_audio_permission ?: baseLocale.asr_requesting_system_audio_permission

    val asr_start_recording: String
        get() = locales[currentLanguageCode]?.asr_start_recording ?: baseLocale.asr_start_recording

    val asr_pause_recording: String
        get() = locales[currentLanguageCode]?.asr_pause_recording ?: baseLocale.asr_pause_recording

    val asr_stop_recording: String
        get() = locales[currentLanguageCode]?.asr_stop_recording ?: baseLocale.asr_stop_recording

    val asr_continue_recording: String
        get() = locales[currentLanguageCode]?.asr_continue_recording ?: baseLocale.asr_continue_recording

    val asr_translation_title: String
        get() = locales[currentLanguageCode]?.asr_translation_title ?: baseLocale.asr_translation_title

    val asr_copy_transcript: String
        get() = locales[currentLanguageCode]?.asr_copy_transcript ?: baseLocale.asr_copy_transcript

    val asr_copy_translation: String
        get() = locales[currentLanguageCode]?.asr_copy_translation ?: baseLocale.asr_copy_translation

    val asr_copy_contrast: String
        get() = locales[currentLanguageCode]?.asr_copy_contrast ?: baseLocale.asr_copy_contrast

    val asr_retry_translation: String
        get() = locales[currentLanguageCode]?.asr_retry_translation ?: baseLocale.asr_retry_translation

    /**
     * Error texts are resolved only when read. A message built into a longer string or stored in
     * state keeps the language that was active at that moment, even after currentLanguageCode
     * changes.
     */
    val asr_please_login: String
        get() = locales[currentLanguageCode]?.asr_please_login ?: baseLocale.asr_please_login

    val asr_parse_error: String
        get() = locales[currentLanguageCode]?.asr_parse_error ?: baseLocale.asr_parse_error

    val asr_unknown_error: String
        get() = locales[currentLanguageCode]?.asr_unknown_error ?: baseLocale.asr_unknown_error

    val asr_api_config: String
        get() = locales[currentLanguageCode]?.asr_api_config ?: baseLocale.asr_api_config

    val asr_custom_api_description: String
        get() = locales[currentLanguageCode]?.asr_custom_api_description ?: baseLocale.asr_custom_api_description

    val asr_volc_app_id: String
        get() = locales[currentLanguageCode]?.asr_volc_app_id ?: baseLocale.asr_volc_app_id

    val asr_volc_app_id_hint: String
        get() = locales[currentLanguageCode]?.asr_volc_app_id_hint ?: baseLocale.asr_volc_app_id_hint

    val asr_volc_access_key: String
        get() = locales[currentLanguageCode]?.asr_volc_access_key ?: baseLocale.asr_volc_access_key

    val asr_volc_access_key_hint: String
        get() = locales[currentLanguageCode]?.asr_volc_access_key_hint ?: baseLocale.asr_volc_access_key_hint

    val asr_api_guide_text: String
        get() = locales[currentLanguageCode]?.asr_api_guide_text ?: baseLocale.asr_api_guide_text

    val no_satisfied_result: String
        get() = locales[currentLanguageCode]?.no_satisfied_result ?: baseLocale.no_satisfied_result

    val model_select: String
        get() = locales[currentLanguageCode]?.model_select ?: baseLocale.model_select

    val model_select_help: String
        get() = locales[currentLanguageCode]?.model_select_help ?: baseLocale.model_select_help

    /**
     * The currency symbol is taken from the locale object like any other text. A cost shown with
     * it follows the active language rather than a fixed currency, and an unknown code gives the
     * StringsZh symbol.
     */
    val currency_symbol: String
        get() = locales[currentLanguageCode]?.currency_symbol ?: baseLocale.currency_symbol

    val kilo_tokens: String
        get() = locales[currentLanguageCode]?.kilo_tokens ?: baseLocale.kilo_tokens

    val search_model: String
        get() = locales[currentLanguageCode]?.search_model ?: baseLocale.search_model

    val selecting_prompt_cost: String
        get() = locales[currentLanguageCode]?.selecting_prompt_cost ?: baseLocale.selecting_prompt_cost

    val actual_cost: String
        get() = locales[currentLanguageCode]?.actual_cost ?: baseLocale.actual_cost

    /**
     * Unlike the String getters, this one returns a LibresFormatLlmTransTemplate object. The
     * fallback still type-checks because StringsZh provides a value of the same type. Callers get
     * the final text by passing their arguments to the object's format function, not from this
     * getter.
     */
    val llm_trans_template: LibresFormatLlmTransTemplate
        get() = locales[currentLanguageCode]?.llm_trans_template ?: baseLocale.llm_trans_template

    val select_work_mode_to_start_experience: String
        get() = locales[currentLanguageCode]?.select_work_mode_to_start_experience ?: baseLocale.select_work_mode_to_start_experience

    val real_time_speech_to_text_conversion: String
        get() = locales[currentLanguageCode]?.real_time_speech_to_text_conversion ?: baseLocale.real_time_speech_to_text_conversion

    val real_time_translation_while_recognition: String
        get() = locales[currentLanguageCode]?.real_time_translation_while_recognition ?: baseLocale.real_time_translation_while_recognition

    val translation_configuration: String
        get() = locales[currentLanguageCode]?.translation_configuration ?: baseLocale.translation_configuration

    val efficiency_first: String
        get() = locales[currentLanguageCode]?.efficiency_first ?: baseLocale.efficiency_first

    val shortest_trigger_interval_highest_performance: String
        get() = locales[currentLanguageCode]?.shortest_trigger_interval_highest_performance ?: baseLocale.shortest_trigger_interval_highest_performance

    val balanced_mode: String
        get() = locales[currentLanguageCode]?.balanced_mode ?: baseLocale.balanced_mode

    val balance_efficiency_quality: String
        get() = locales[currentLanguageCode]?.balance_efficiency_quality ?: baseLocale.balance_efficiency_quality

    val economy_first: String
        get() = locales[currentLanguageCode]?.economy_first ?: baseLocale.economy_first

    val real_time_billing: String
        get() = locales[currentLanguageCode]?.real_time_billing ?: baseLocale.real_time_billing

    /**
     * The locale is fixed when this getter runs. A caller that keeps the returned format object
     * keeps that language for every later formatting, even if currentLanguageCode changes
     * afterwards.
     */
    val total_billing_cost: LibresFormatTotalBillingCost
        get() = locales[currentLanguageCode]?.total_billing_cost ?: baseLocale.total_billing_cost

    /**
     * Another format object, chosen per language by the same lookup. Its arguments are supplied
     * only when the caller formats it.
     */
    val voice_recognition_cost: LibresFormatVoiceRecognitionCost
        get() = locales[currentLanguageCode]?.voice_recognition_cost ?: baseLocale.voice_recognition_cost

    val lowest_translation_frequency: String
        get() = locales[currentLanguageCode]?.lowest_translation_frequency ?: baseLocale.lowest_translation_frequency

    val translation_strategy: String
        get() = locales[currentLanguageCode]?.translation_strategy ?: baseLocale.translation_strategy

    val segment_result_may_change: String
        get() = locales[currentLanguageCode]?.segment_result_may_change ?: baseLocale.segment_result_may_change

    val select_translation_strategy: String
        get() = locales[currentLanguageCode]?.select_translation_strategy ?: baseLocale.select_translation_strategy

    val currently_transcribing: String
        get() = locales[currentLanguageCode]?.currently_transcribing ?: baseLocale.currently_transcribing

    val press_back_to_exit: String
        get() = locales[currentLanguageCode]?.press_back_to_exit ?: baseLocale.press_back_to_exit

    val select_model: String
        get() = locales[currentLanguageCode]?.select_model ?: baseLocale.select_model

    val more_actions: String
        get() = locales[currentLanguageCode]?.more_actions ?: baseLocale.more_actions

    val disable_reverse_order: String
        get() = locales[currentLanguageCode]?.disable_reverse_order ?: baseLocale.disable_reverse_order

    val enable_reverse_order: String
        get() = locales[currentLanguageCode]?.enable_reverse_order ?: baseLocale.enable_reverse_order

    /**
     * Status labels are read fresh on every access. Nothing in this object tells readers that the
     * language changed, so a screen shows new text only when it reads the property again.
     */
    val input_paused: String
        get() = locales[currentLanguageCode]?.input_paused ?: baseLocale.input_paused

    val stopped: String
        get() = locales[currentLanguageCode]?.stopped ?: baseLocale.stopped

    val transcribing: String
        get() = locales[currentLanguageCode]?.transcribing ?: baseLocale.transcribing

    val listening: String
        get() = locales[currentLanguageCode]?.listening ?: baseLocale.listening

    val click_to_start_recording: String
        get() = locales[currentLanguageCode]?.click_to_start_recording ?: baseLocale.click_to_start_recording

    val translating: String
        get() = locales[currentLanguageCode]?.translating ?: baseLocale.translating

    val restart: String
        get() = locales[currentLanguageCode]?.restart ?: baseLocale.restart

    val continue_current: String
        get() = locales[currentLanguageCode]?.continue_current ?: baseLocale.continue_current

    val go_to_translate: String
        get() = locales[currentLanguageCode]?.go_to_translate ?: baseLocale.go_to_translate

    val real_time_translation: String
        get() = locales[currentLanguageCode]?.real_time_translation ?: baseLocale.real_time_translation

    val billing_info_note: String
        get() = locales[currentLanguageCode]?.billing_info_note ?: baseLocale.billing_info_note

    val smart_correction_details: String
        get() = locales[currentLanguageCode]?.smart_correction_details ?: baseLocale.smart_correction_details

    val after_correction: String
        get() = locales[currentLanguageCode]?.after_correction ?: baseLocale.after_correction

    val correction_reason: String
        get() = locales[currentLanguageCode]?.correction_reason ?: baseLocale.correction_reason

    val undo_correction: String
        get() = locales[currentLanguageCode]?.undo_correction ?: baseLocale.undo_correction

    val start_optimization: String
        get() = locales[currentLanguageCode]?.start_optimization ?: baseLocale.start_optimization

    /**
     * The getter returns a format object rather than a String, so the values placed into the
     * message come from the caller at formatting time.
     */
    val apply_selected_suggestions: LibresFormatApplySelectedSuggestions
        get() = locales[currentLanguageCode]?.apply_selected_suggestions ?: baseLocale.apply_selected_suggestions

    val confirm: String
        get() = locales[currentLanguageCode]?.confirm ?: baseLocale.confirm

    val discard: String
        get() = locales[currentLanguageCode]?.discard ?: baseLocale.discard

    val ai_transcription_optimization: String
        get() = locales[currentLanguageCode]?.ai_transcription_optimization ?: baseLocale.ai_transcription_optimization

    val smart_text_optimization: String
        get() = locales[currentLanguageCode]?.smart_text_optimization ?: baseLocale.smart_text_optimization

    val ai_analysis_for_optimization: String
        get() = locales[currentLanguageCode]?.ai_analysis_for_optimization ?: baseLocale.ai_analysis_for_optimization

    val grammar_correction: String
        get() = locales[currentLanguageCode]?.grammar_correction ?: baseLocale.grammar_correction

    val detect_and_fix_grammar: String
        get() = locales[currentLanguageCode]?.detect_and_fix_grammar ?: baseLocale.detect_and_fix_grammar

    val punctuation_optimization: String
        get() = locales[currentLanguageCode]?.punctuation_optimization ?: baseLocale.punctuation_optimization

    val standardize_punctuation: String
        get() = locales[currentLanguageCode]?.standardize_punctuation ?: baseLocale.standardize_punctuation

    val wording_suggestions: String
        get() = locales[currentLanguageCode]?.wording_suggestions ?: baseLocale.wording_suggestions

    val provide_better_expressions: String
        get() = locales[currentLanguageCode]?.provide_better_expressions ?: baseLocale.provide_better_expressions

    val click_start_optimization: String
        get() = locales[currentLanguageCode]?.click_start_optimization ?: baseLocale.click_start_optimization

    val ai_analyzing_text: String
        get() = locales[currentLanguageCode]?.ai_analyzing_text ?: baseLocale.ai_analyzing_text

    val ai_using_llm_analysis: String
        get() = locales[currentLanguageCode]?.ai_using_llm_analysis ?: baseLocale.ai_using_llm_analysis

    val analysis_takes_time: String
        get() = locales[currentLanguageCode]?.analysis_takes_time ?: baseLocale.analysis_takes_time

    val optimization_results: String
        get() = locales[currentLanguageCode]?.optimization_results ?: baseLocale.optimization_results

    val text_already_perfect: String
        get() = locales[currentLanguageCode]?.text_already_perfect ?: baseLocale.text_already_perfect

    val no_optimization_needed: String
        get() = locales[currentLanguageCode]?.no_optimization_needed ?: baseLocale.no_optimization_needed

    /**
     * This text and the two optimization-suggestion entries after it return format types. Each is
     * chosen per locale here and filled in by the caller, and StringsZh supplies the fallback of
     * the matching type.
     */
    val ai_found_optimizations: LibresFormatAiFoundOptimizations
        get() = locales[currentLanguageCode]?.ai_found_optimizations ?: baseLocale.ai_found_optimizations

    val applying_ai_corrections: String
        get() = locales[currentLanguageCode]?.applying_ai_corrections ?: baseLocale.applying_ai_corrections

    val original_text: String
        get() = locales[currentLanguageCode]?.original_text ?: baseLocale.original_text

    val corrected_text: String
        get() = locales[currentLanguageCode]?.corrected_text ?: baseLocale.corrected_text

    val no_optimizable_text: String
        get() = locales[currentLanguageCode]?.no_optimizable_text ?: baseLocale.no_optimizable_text

    val found_optimization_suggestions: LibresFormatFoundOptimizationSuggestions
        get() = locales[currentLanguageCode]?.found_optimization_suggestions ?: baseLocale.found_optimization_suggestions

    /**
     * The failure text is a format object, so details supplied by the caller can be inserted into
     * it. The getter itself only picks the locale.
     */
    val optimization_failed: LibresFormatOptimizationFailed
        get() = locales[currentLanguageCode]?.optimization_failed ?: baseLocale.optimization_failed

    val please_select_model_first: String
        get() = locales[currentLanguageCode]?.please_select_model_first ?: baseLocale.please_select_model_first

    val applied_optimization_suggestions: LibresFormatAppliedOptimizationSuggestions
        get() = locales[currentLanguageCode]?.applied_optimization_suggestions ?: baseLocale.applied_optimization_suggestions

    val please_select_model: String
        get() = locales[currentLanguageCode]?.please_select_model ?: baseLocale.please_select_model

    val server_closed_connection: String
        get() = locales[currentLanguageCode]?.server_closed_connection ?: baseLocale.server_closed_connection

    val retranslating_please_wait: String
        get() = locales[currentLanguageCode]?.retranslating_please_wait ?: baseLocale.retranslating_please_wait

    /**
     * Two separate format types cover a failed retry. Callers choose which one to use, and each
     * getter reads the language code independently, like all the others.
     */
    val retry_translation_failed: LibresFormatRetryTranslationFailed
        get() = locales[currentLanguageCode]?.retry_translation_failed ?: baseLocale.retry_translation_failed

    val retry_translation_failed_error: LibresFormatRetryTranslationFailedError
        get() = locales[currentLanguageCode]?.retry_translation_failed_error ?: baseLocale.retry_translation_failed_error

    val download_translated_image_failed: String
        get() = locales[currentLanguageCode]?.download_translated_image_failed ?: baseLocale.download_translated_image_failed

    /**
     * This is a format object like the retry entries above. Only its locale comes from this
     * lookup; the inserted content comes from the caller.
     */
    val translation_failed: LibresFormatTranslationFailed
        get() = locales[currentLanguageCode]?.translation_failed ?: baseLocale.translation_failed

    val cannot_read_image: String
        get() = locales[currentLanguageCode]?.cannot_read_image ?: baseLocale.cannot_read_image

    val read_image_failed: LibresFormatReadImageFailed
        get() = locales[currentLanguageCode]?.read_image_failed ?: baseLocale.read_image_failed

    val voice_recognition_service_ready: String
        get() = locales[currentLanguageCode]?.voice_recognition_service_ready ?: baseLocale.voice_recognition_service_ready

    /**
     * The timer notice is a format object, so any value it shows is supplied when the caller
     * formats it. The text around that value follows the active locale, or StringsZh for an
     * unknown code.
     */
    val auto_stop_timer_notice: LibresFormatAutoStopTimerNotice
        get() = locales[currentLanguageCode]?.auto_stop_timer_notice ?: baseLocale.auto_stop_timer_notice

    /**
     * This last getter follows the same fallback rule. With the language code "en" it returns the
     * StringsEn text, and with any unmatched code it returns the StringsZh text.
     */
    val transcription_stopped_continue_or_restart: String
        get() = locales[currentLanguageCode]?.transcription_stopped_continue_or_restart ?: baseLocale.transcription_stopped_continue_or_restart
}
