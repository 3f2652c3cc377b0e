/*
 * Declares, as read-only properties, every text the login, account, fingerprint and usage-record
 * views can read, so a caller holding a Strings value can switch languages by switching the
 * implementing object. Properties typed String are finished text. Properties typed with a
 * LibresFormat class hold a pattern that still needs arguments filled in. The interface gives no
 * defaults, so each implementation must supply every property.
 */
package com.melvalia.translation.login.strings

/**
 * Names keep their snake_case spelling, so a key read here matches the same key in each
 * implementing object.
 */
interface Strings {
    val login_in_progress: String

    /**
     * Each LibresFormat property has its own type, so a pattern that takes one argument cannot be
     * passed where a two-argument pattern is expected.
     */
    val login_with_third_party: LibresFormatLoginWithThirdParty

    val duration: LibresFormatDuration

    val tts_token: LibresFormatTtsToken

    val ai_cost_hint: String

    val find_username: String

    val finished: String

    val login: String

    val register: String

    val confirm: String

    val cancel: String

    val warning: String

    val cancel_account_tip: String

    val tip_confirm_privacy_first: String

    val tip_agree_privacy: LibresFormatTipAgreePrivacy

    val error_sending_email: String

    val fingerprint_not_support: String

    val validate_fingerprint: String

    val forgot_username: String

    val forgot_password: String

    val validate_fingerprint_failed_unknown_reason: String

    val add_fingerprint_success: String

    val validate_fingerprint_failed_with_msg: LibresFormatValidateFingerprintFailedWithMsg

    val add_fingerprint: String

    val register_failed_with_msg: LibresFormatRegisterFailedWithMsg

    val username: String

    val username_rule: String

    val password_rule: String

    val password: String

    val confirm_to_modify: String

    val change_username_tip: String

    val find_account_amount: LibresFormatFindAccountAmount

    val query_related_account: String

    val repeat_password: String

    val reset_password: String

    val email: String

    val please_input_validate_email: String

    val verify_code: String

    val please_input_verify_code: String

    val get_verify_code: String

    val change_to_fingerprint: String

    val change_to_password: String

    val login_failed_empty_result: String

    val different_fingerprint: String

    val reset_password_failed: String

    val invite_code: String

    val please_input_invite_code: String

    val confirm_cancel: String

    val click_to_show_password: String

    val click_to_hide_password: String

    val validate_fingerprint_success: String

    val new_password: String

    val reset_fingerprint: String

    val reset_fingerprint_success: String

    val ai_cost_title: String

    val select_date: String

    val search: String

    val search_model_name: String

    val sort: String

    val sort_by_date: String

    val sort_by_cost: String

    val sort_by_tokens: String

    val sort_ascending: String

    val sort_descending: String

    val sort_pattern: LibresFormatSortPattern

    val token_count: LibresFormatTokenCount

    val load_failed: String

    val retry: String

    /**
     * Only members declared here can be reached through a Strings reference; text kept private in
     * an implementation stays inside that object.
     */
    val password_reset_success: String
}
