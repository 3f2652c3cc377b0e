/*
 * Supplies the English value of every key in Strings. ResStrings returns these only when the
 * current language code is exactly "en". Each property is a fixed value, set once when the object
 * initializes. Formatter entries wrap a template whose %1$s placeholder is filled later by the
 * formatter's format call.
 */
package com.melvalia.translation.strings

/**
 * English texts.
 */
object StringsEn : Strings {
    override val auto_colorize: String = "Auto colorize"
    /**
     * The backslash escapes the dollar sign, so Kotlin keeps %1$s literally instead of reading $s
     * as a string template.
     */
    override val auto_detected_skipped_images: LibresFormatAutoDetectedSkippedImages = LibresFormatAutoDetectedSkippedImages("Found %1\$s images that need no translation and marked them skipped")
    override val back: String = "Back"
    override val cancel: String = "Cancel"
    override val clear_history: String = "Clear history"
    override val comic_translation: String = "Comic translation"
    override val comic_coloring_reference_image: String = "Coloring reference image"
    override val compressing_images: String = "Compressing images..."
    override val confirm: String = "Confirm"
    /**
     * With format("500") this reads "...may not exceed 500 characters"; the numbered placeholder
     * takes the first and only argument that format passes.
     */
    override val custom_prompt_exceeds_limit: LibresFormatCustomPromptExceedsLimit = LibresFormatCustomPromptExceedsLimit("The edit instruction may not exceed %1\$s characters")
    override val delete_project: String = "Delete project"
    override val enter_edit_command: String = "Enter an edit instruction"
    override val float_window: String = "Float window"
    override val free_quota_used_up_login_required: String = "The free quota is used up; please sign in to continue"
    override val go_to_grant: String = "Grant"
    override val help: String = "Help"
    override val image_source_not_exists: String = "The source image does not exist"
    override val insufficient_translation_quota: String = "Not enough translation quota"
    override val model_manager: String = "Model manager"
    override val mark_as_no_translation_needed: String = "Mark as needing no translation"
    override val new_project: String = "New project"
    override val no_editable_image_source_found: String = "No editable image found"
    override val project_name: String = "Project name"
    override val project_translation_completed: String = "Project translation completed"
    override val rename: String = "Rename"
    override val rename_project: String = "Rename project"
    override val select_from_image: String = "Select from image"
    /**
     * Fixed text: the one-minute figure is part of the sentence, not a value computed from any
     * timing.
     */
    override val single_image_time_taken: String = "One image takes about a minute to translate, please wait"
    override val sort: String = "Sort"
    override val sort_models: String = "Sort models"
    override val start_new_project: String = "Start a new project"
    override val tip_grant_float_window_permission: String = "The float window needs the permission to display over other apps"
    override val translate: String = "Translate"
    /**
     * The failure message passed by the caller goes after the colon, for example "Translation
     * failed: timeout".
     */
    override val translation_failed_with_msg: LibresFormatTranslationFailedWithMsg = LibresFormatTranslationFailedWithMsg("Translation failed: %1\$s")
    override val unknown_error_during_extraction: String = "An unknown error occurred while extracting"
    override val unsupported_file_format: String = "Unsupported file format"
}
