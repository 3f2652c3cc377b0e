/*
 * Declares the full set of text keys that every locale object must implement, so the compiler
 * rejects a locale that lacks a key, and ResStrings can read any key from whichever object it
 * picks. Plain keys are Strings. Keys that take a runtime value are typed as libres formatter
 * classes.
 */
package com.melvalia.translation.strings

/**
 * One property per key of this package; each locale object supplies every one.
 */
interface Strings {
    val auto_colorize: String
    /**
     * Typed as a formatter, so reading it yields a template object rather than display text.
     */
    val auto_detected_skipped_images: LibresFormatAutoDetectedSkippedImages
    val back: String
    val cancel: String
    val clear_history: String
    val comic_coloring_reference_image: String
    val comic_translation: String
    val compressing_images: String
    val confirm: String
    /**
     * The caller supplies the maximum length through this object's format method.
     */
    val custom_prompt_exceeds_limit: LibresFormatCustomPromptExceedsLimit
    val delete_project: String
    val enter_edit_command: String
    val float_window: String
    val free_quota_used_up_login_required: String
    val go_to_grant: String
    val help: String
    val image_source_not_exists: String
    val insufficient_translation_quota: String
    val mark_as_no_translation_needed: String
    val model_manager: String
    val new_project: String
    val no_editable_image_source_found: String
    val project_name: String
    val project_translation_completed: String
    val rename: String
    val rename_project: String
    val select_from_image: String
    val single_image_time_taken: String
    val sort: String
    val sort_models: String
    val start_new_project: String
    val tip_grant_float_window_permission: String
    val translate: String
    val translation_failed_with_msg: LibresFormatTranslationFailedWithMsg
    val unknown_error_during_extraction: String
    val unsupported_file_format: String
}
