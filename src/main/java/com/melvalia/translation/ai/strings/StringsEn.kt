/*
 * Gives every key of the Strings interface a fixed English value. Plain messages are String
 * properties; messages with slots are wrapped in LibresFormat classes holding a template whose
 * %1$s-style slots are filled by position. Inside these templates the dollar sign is written as
 * \$, so Kotlin keeps it literal instead of reading a string template. Many keys match ResStrings
 * members used by the voice screens, such as the stage labels, button texts and toasts.
 */
package com.melvalia.translation.ai.strings

/**
 * English texts, rendered from the Chinese ones in StringsZh.
 */
object StringsEn : Strings {
    /**
     * Matches the title shown in the recording screen's top bar.
     */
    override val asr_title: String = "Real-time Voice Translation"
    override val asr_subtitle: String = "Choose a mode and start recording"
    override val asr_mode_asr_only: String = "Speech recognition only"
    override val asr_mode_with_translation: String = "Speech recognition + live translation"
    override val asr_model_selection: String = "Model selection"
    /**
     * The curly quotation marks are literal characters inside the value, not string delimiters.
     */
    override val asr_context_hint: String = "Short context greatly improves accuracy, e.g. “Steve Jobs' speech” or “Qu Yuan's Li Sao”"
    override val asr_target_language: String = "Target language"
    override val asr_allow_reverse_translation: String = "Allow reverse translation"
    override val asr_allow_reverse_translation_hint: String = "Detects the speaker's language and picks the translation direction"
    override val asr_allow_reverse_translation_description: String = "When on, the speaker's language is detected. If it is the target language, the speech is translated back into the source language, and the other way round."
    override val asr_audio_source: String = "Audio source"
    override val asr_audio_source_speaker: String = "Microphone"
    override val asr_audio_source_system: String = "System audio"
    override val asr_audio_source_label_mic: String = "Microphone"
    override val asr_audio_source_label_system: String = "System audio"
    /**
     * Matches the toast setAudioInputMode shows when System is chosen on a device without support.
     */
    override val asr_system_audio_not_supported: String = "This device does not support system audio capture."
    /**
     * Matches the toast startRecording shows when System input has no projection; the session then
     * does not start.
     */
    override val asr_system_audio_permission_needed: String = "System audio capture permission is needed."
    override val asr_system_audio_ready: String = "System audio capture is available."
    override val asr_system_audio_notification_title: String = "Capturing system audio"
    override val asr_system_audio_notification_desc: String = "Capturing the device's internal audio for live recognition."
    override val asr_stop_system_audio_capture: String = "Stop capture"
    /**
     * Matches the toast shown when the audio source is changed while recording or connecting.
     */
    override val asr_switch_audio_source_blocked: String = "Stop recording before switching the audio source."
    override val asr_requesting_system_audio_permission: String = "Requesting system audio permission..."
    override val asr_start_recording: String = "Start recording"
    override val asr_pause_recording: String = "Pause recording"
    /**
     * Matches the label of the bottom button shown while recording.
     */
    override val asr_stop_recording: String = "Stop recording"
    override val asr_continue_recording: String = "Continue recording"
    override val asr_translation_title: String = "Translation"
    override val asr_copy_transcript: String = "Copy transcript"
    override val asr_copy_translation: String = "Copy translation"
    override val asr_copy_contrast: String = "Copy side-by-side translation"
    override val asr_retry_translation: String = "Retry translation"
    override val asr_please_login: String = "Please sign in before using speech recognition"
    override val asr_parse_error: String = "Failed to parse the server response"
    /**
     * Matches the fallback error used when a failed connect throws an exception without a message.
     */
    override val asr_unknown_error: String = "An unknown error occurred"
    override val asr_api_config: String = "Custom API settings"
    override val asr_custom_api_description: String = "Use your own Volcano Engine speech recognition API key; normally this needs no change"
    override val asr_volc_app_id: String = "Volcano Engine App ID"
    override val asr_volc_app_id_hint: String = "Enter your Volcano Engine app ID"
    override val asr_volc_access_key: String = "Volcano Engine Access Key"
    override val asr_volc_access_key_hint: String = "Enter your Volcano Engine access key"
    /**
     * Four numbered notes separated by blank lines, the first holding a markdown-style link. Each
     * \n is a real newline in the value.
     */
    override val asr_api_guide_text: String = "1. Visit the [Volcano Engine console](https://console.volcengine.com/speech/app) to get your API key\n\n2. The key is sent to the server over HTTPS and the server does not store it\n\n3. With a custom API, Volcano Engine bills you directly and transcription uses no points (translation is charged as used, priced like LLM translation)\n\n4. Left empty, the built-in key is used, billed by duration (10 points/hour) from your AI points"
    override val no_satisfied_result: String = "No results match the query"
    override val model_select: String = "Model selection"
    override val model_select_help: String = "Models differ in context length and unit price; better models cost more. Choose as you need."
    override val currency_symbol: String = "¥"
    override val kilo_tokens: String = "K tokens"
    override val search_model: String = "Search models"
    override val selecting_prompt_cost: String = "Strategy selection cost"
    override val actual_cost: String = "Translation cost"
    /**
     * Four slots filled in order: strategy selection input and output, then translation input and
     * output. Each \$ reaches the formatter as a plain $.
     */
    override val llm_trans_template: LibresFormatLlmTransTemplate =
        LibresFormatLlmTransTemplate("- Strategy selection: input %1\$s, output %2\$s\n- Translation: input %3\$s, output %4\$s")
    override val select_work_mode_to_start_experience: String = "Choose your mode to get started"
    override val real_time_speech_to_text_conversion: String = "Turns your speech into accurate text in real time, in many languages"
    override val real_time_translation_while_recognition: String = "Translates live while recognizing speech, breaking language barriers"
    override val translation_configuration: String = "Translation settings"
    override val efficiency_first: String = "Speed first"
    override val shortest_trigger_interval_highest_performance: String = "Shortest interval between translations: the most real-time, but the highest cost. Good for fast speeches or conversations"
    override val balanced_mode: String = "Balanced"
    override val balance_efficiency_quality: String = "A balance of speed and quality with steady cost, for most situations"
    override val economy_first: String = "Economy first"
    /**
     * Matches the status row prefix, where the screen adds one space and the total, e.g. "Live
     * billing 0.35".
     */
    override val real_time_billing: String = "Live billing"
    override val total_billing_cost: LibresFormatTotalBillingCost =
        LibresFormatTotalBillingCost("Total: %1\$s")
    /**
     * One slot; the two trailing spaces keep it apart from text placed after it.
     */
    override val voice_recognition_cost: LibresFormatVoiceRecognitionCost =
        LibresFormatVoiceRecognitionCost("Speech recognition: %1\$s  ")
    override val lowest_translation_frequency: String = "Lowest translation frequency: a little less real-time, but cheaper. Good for slow reading or long pauses"
    override val translation_strategy: String = "Translation strategy"
    override val segment_result_may_change: String = "Segment results may change over time; for quality, a final translation runs once a segment is stable, so text changes are normal."
    override val select_translation_strategy: String = "Choose translation strategy"
    /**
     * Both this and the next message ask for a quick second back press; this one names a running
     * transcription.
     */
    override val currently_transcribing: String = "Transcription is running; go back again quickly to force exit"
    override val press_back_to_exit: String = "Go back again quickly to leave this page"
    /**
     * Matches the title of the model dialog opened from the recording screen.
     */
    override val select_model: String = "Choose model"
    override val more_actions: String = "More actions"
    override val disable_reverse_order: String = "Turn off reverse order"
    override val enable_reverse_order: String = "Turn on reverse order"
    /**
     * Matches the status label for ReceivingRemain. Connecting shows listening, Recording shows
     * transcribing, and Idle or Stopped show stopped.
     */
    override val input_paused: String = "Input paused"
    override val stopped: String = "Stopped"
    override val transcribing: String = "Transcribing"
    override val listening: String = "Listening..."
    override val click_to_start_recording: String = "Tap to start recording"
    override val translating: String = "Translating..."
    /**
     * Matches the bottom button that calls startRecording with default arguments, clearing the
     * session.
     */
    override val restart: String = "Restart"
    /**
     * Matches the bottom button that calls startRecording with continueSession set to true.
     */
    override val continue_current: String = "Continue"
    override val go_to_translate: String = "Translate"
    override val real_time_translation: String = "Live translation: "
    override val billing_info_note: String = "Billing shown here is for reference; your remaining points are on the user info page (refresh it), and the AI points page lists the details."
    override val smart_correction_details: String = "Smart correction details"
    override val after_correction: String = "Corrected"
    override val correction_reason: String = "Reason"
    override val undo_correction: String = "Undo correction"
    override val start_optimization: String = "Start optimizing"
    override val apply_selected_suggestions: LibresFormatApplySelectedSuggestions =
        LibresFormatApplySelectedSuggestions("Apply selected suggestions (%1\$s)")
    override val confirm: String = "OK"
    override val discard: String = "Discard"
    override val ai_transcription_optimization: String = "AI transcript optimization"
    override val smart_text_optimization: String = "Smart text optimization"
    override val ai_analysis_for_optimization: String = "Analysis by a large language model gives expert suggestions for your transcript"
    override val grammar_correction: String = "Grammar"
    override val detect_and_fix_grammar: String = "Finds and fixes grammar and tense errors"
    override val punctuation_optimization: String = "Punctuation"
    override val standardize_punctuation: String = "Normalizes punctuation for readability"
    override val wording_suggestions: String = "Wording"
    override val provide_better_expressions: String = "Suggests more accurate, more natural wording"
    override val click_start_optimization: String = "✨ Tap “Start optimizing” to let AI analyze the text"
    override val ai_analyzing_text: String = "AI is analyzing the transcript"
    override val ai_using_llm_analysis: String = "Analyzing with a large language model..."
    override val analysis_takes_time: String = "This may take a while, please wait"
    override val optimization_results: String = "Optimization results"
    override val text_already_perfect: String = "The text is already perfect!"
    override val no_optimization_needed: String = "AI found nothing to optimize"
    /**
     * A single %1$s slot, held without a format method in its class.
     */
    override val ai_found_optimizations: LibresFormatAiFoundOptimizations =
        LibresFormatAiFoundOptimizations("AI found %1\$s things to improve; choose the suggestions to apply:")
    override val applying_ai_corrections: String = "Applying AI corrections also applies all earlier automatic corrections, then edits the text on top of them and replaces those corrections"
    override val original_text: String = "Original: "
    override val corrected_text: String = "Corrected: "
    override val no_optimizable_text: String = "No text to optimize"
    override val found_optimization_suggestions: LibresFormatFoundOptimizationSuggestions =
        LibresFormatFoundOptimizationSuggestions("Found %1\$s suggestions; see the preview")
    override val optimization_failed: LibresFormatOptimizationFailed =
        LibresFormatOptimizationFailed("Optimization failed: %1\$s")
    override val please_select_model_first: String = "Please choose a model first"
    override val applied_optimization_suggestions: LibresFormatAppliedOptimizationSuggestions =
        LibresFormatAppliedOptimizationSuggestions("Applied %1\$s suggestions")
    override val please_select_model: String = "Please choose a model"
    override val server_closed_connection: String = "The server closed the connection"
    override val retranslating_please_wait: String = "Retranslating, please wait"
    /**
     * Read through format(error), which puts the error text into %1$s.
     */
    override val retry_translation_failed: LibresFormatRetryTranslationFailed =
        LibresFormatRetryTranslationFailed("Retry failed: %1\$s")
    /**
     * The same English text as retry_translation_failed, under a separate key and class.
     */
    override val retry_translation_failed_error: LibresFormatRetryTranslationFailedError =
        LibresFormatRetryTranslationFailedError("Retry failed: %1\$s")
    override val download_translated_image_failed: String = "Failed to download the translated image"
    override val translation_failed: LibresFormatTranslationFailed =
        LibresFormatTranslationFailed("Translation failed: %1\$s")
    override val cannot_read_image: String = "Cannot read the image"
    override val read_image_failed: LibresFormatReadImageFailed =
        LibresFormatReadImageFailed("Failed to read the image: %1\$s")
    override val voice_recognition_service_ready: String = "Speech recognition is ready"
    /**
     * The value begins with a newline. %1$ss is the slot followed by a literal s, so an argument
     * of 60 gives "(stops automatically after 60s without activity)".
     */
    override val auto_stop_timer_notice: LibresFormatAutoStopTimerNotice =
        LibresFormatAutoStopTimerNotice("\n(stops automatically after %1\$ss without activity)")
    /**
     * Plain sentence with no slots, unlike the templates above.
     */
    override val transcription_stopped_continue_or_restart: String = "This transcription has stopped; use the buttons below to continue or restart"
}
