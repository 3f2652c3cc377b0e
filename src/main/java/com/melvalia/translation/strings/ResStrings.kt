/*
 * Resolves every UI text for the current language at the moment it is read. Each getter asks
 * getCurrentLanguageCode for the code, looks it up in locales, and falls back to the Chinese
 * object when the code has no entry. Nothing is cached, so a language switch shows on the next
 * read. Adding a key takes three matching edits: a property on Strings, a value in both locale
 * objects, and a getter here.
 */
package com.melvalia.translation.strings

import io.github.skeptick.libres.strings.getCurrentLanguageCode

/**
 * Looks each string up on every read: "en" gives English, "zh" and any other code Chinese.
 */
object ResStrings {
    /**
     * The fallback for codes missing from locales; it is also reused as the "zh" entry, so both
     * paths return the same object.
     */
    private val baseLocale: Strings = StringsZh
    /**
     * Keys are bare language codes compared exactly: "en" matches, but a code such as "en-US"
     * would miss and get Chinese.
     */
    private val locales: Map<String, Strings> = mapOf("en" to StringsEn, "zh" to baseLocale)

    /**
     * Trace for code "fr": locales["fr"] is null, so the elvis returns StringsZh.auto_colorize;
     * for "en" it returns StringsEn's value.
     */
    val auto_colorize: String
        get() = locales[getCurrentLanguageCode()]?.auto_colorize ?: baseLocale.auto_colorize

    /**
     * Returns the locale's LibresFormatAutoDetectedSkippedImages object, not finished text; the
     * count is still to be filled in by the caller.
     */
    val auto_detected_skipped_images: LibresFormatAutoDetectedSkippedImages
        get() = locales[getCurrentLanguageCode()]?.auto_detected_skipped_images ?: baseLocale.auto_detected_skipped_images

    val back: String
        get() = locales[getCurrentLanguageCode()]?.back ?: baseLocale.back

    val cancel: String
        get() = locales[getCurrentLanguageCode()]?.cancel ?: baseLocale.cancel

    val clear_history: String
        get() = locales[getCurrentLanguageCode()]?.clear_history ?: baseLocale.clear_history

    val comic_translation: String
        get() = locales[getCurrentLanguageCode()]?.comic_translation ?: baseLocale.comic_translation

    /**
     * Each getter names its own property, so the order of getters here does not need to match the
     * order in Strings.
     */
    val comic_coloring_reference_image: String
        get() = locales[getCurrentLanguageCode()]?.comic_coloring_reference_image ?: baseLocale.comic_coloring_reference_image

    val compressing_images: String
        get() = locales[getCurrentLanguageCode()]?.compressing_images ?: baseLocale.compressing_images

    val confirm: String
        get() = locales[getCurrentLanguageCode()]?.confirm ?: baseLocale.confirm

    /**
     * Yields the wrapper whose format(maxLength) fills the locale's placeholder; for example,
     * format("500") in English gives "The edit instruction may not exceed 500 characters".
     */
    val custom_prompt_exceeds_limit: LibresFormatCustomPromptExceedsLimit
        get() = locales[getCurrentLanguageCode()]?.custom_prompt_exceeds_limit ?: baseLocale.custom_prompt_exceeds_limit

    val delete_project: String
        get() = locales[getCurrentLanguageCode()]?.delete_project ?: baseLocale.delete_project

    val enter_edit_command: String
        get() = locales[getCurrentLanguageCode()]?.enter_edit_command ?: baseLocale.enter_edit_command

    val float_window: String
        get() = locales[getCurrentLanguageCode()]?.float_window ?: baseLocale.float_window

    val free_quota_used_up_login_required: String
        get() = locales[getCurrentLanguageCode()]?.free_quota_used_up_login_required ?: baseLocale.free_quota_used_up_login_required

    val go_to_grant: String
        get() = locales[getCurrentLanguageCode()]?.go_to_grant ?: baseLocale.go_to_grant

    val help: String
        get() = locales[getCurrentLanguageCode()]?.help ?: baseLocale.help

    val image_source_not_exists: String
        get() = locales[getCurrentLanguageCode()]?.image_source_not_exists ?: baseLocale.image_source_not_exists

    val insufficient_translation_quota: String
        get() = locales[getCurrentLanguageCode()]?.insufficient_translation_quota ?: baseLocale.insufficient_translation_quota

    val model_manager: String
        get() = locales[getCurrentLanguageCode()]?.model_manager ?: baseLocale.model_manager

    val mark_as_no_translation_needed: String
        get() = locales[getCurrentLanguageCode()]?.mark_as_no_translation_needed ?: baseLocale.mark_as_no_translation_needed

    val new_project: String
        get() = locales[getCurrentLanguageCode()]?.new_project ?: baseLocale.new_project

    val no_editable_image_source_found: String
        get() = locales[getCurrentLanguageCode()]?.no_editable_image_source_found ?: baseLocale.no_editable_image_source_found

    val project_name: String
        get() = locales[getCurrentLanguageCode()]?.project_name ?: baseLocale.project_name

    val project_translation_completed: String
        get() = locales[getCurrentLanguageCode()]?.project_translation_completed ?: baseLocale.project_translation_completed

    val rename: String
        get() = locales[getCurrentLanguageCode()]?.rename ?: baseLocale.rename

    val rename_project: String
        get() = locales[getCurrentLanguageCode()]?.rename_project ?: baseLocale.rename_project

    val select_from_image: String
        get() = locales[getCurrentLanguageCode()]?.select_from_image ?: baseLocale.select_from_image

    val single_image_time_taken: String
        get() = locales[getCurrentLanguageCode()]?.single_image_time_taken ?: baseLocale.single_image_time_taken

    val sort: String
        get() = locales[getCurrentLanguageCode()]?.sort ?: baseLocale.sort

    val sort_models: String
        get() = locales[getCurrentLanguageCode()]?.sort_models ?: baseLocale.sort_models

    val start_new_project: String
        get() = locales[getCurrentLanguageCode()]?.start_new_project ?: baseLocale.start_new_project

    val tip_grant_float_window_permission: String
        get() = locales[getCurrentLanguageCode()]?.tip_grant_float_window_permission ?: baseLocale.tip_grant_float_window_permission

    val translate: String
        get() = locales[getCurrentLanguageCode()]?.translate ?: baseLocale.translate

    /**
     * Like the other formatter keys, the language is fixed at this read, and the caller inserts
     * the message afterwards.
     */
    val translation_failed_with_msg: LibresFormatTranslationFailedWithMsg
        get() = locales[getCurrentLanguageCode()]?.translation_failed_with_msg ?: baseLocale.translation_failed_with_msg

    val unknown_error_during_extraction: String
        get() = locales[getCurrentLanguageCode()]?.unknown_error_during_extraction ?: baseLocale.unknown_error_during_extraction

    val unsupported_file_format: String
        get() = locales[getCurrentLanguageCode()]?.unsupported_file_format ?: baseLocale.unsupported_file_format

}
