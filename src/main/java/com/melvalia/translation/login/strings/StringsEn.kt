/*
 * Supplies the English texts for Strings as one singleton object whose values are fixed when the
 * object is first used. Plain entries are literal strings. Parameterized entries wrap a pattern in
 * the matching LibresFormat type, with positional placeholders such as %1$s that keep their slot
 * when another language reorders words. Some entries are private, so they are not part of Strings
 * and can only be read inside this object.
 */
package com.melvalia.translation.login.strings

object StringsEn : Strings {
    override val login_in_progress: String = "Logging in..."
    /**
     * The pattern sits in a raw triple-quoted string, where a backslash cannot escape a dollar
     * sign; ${'$'} inserts a literal dollar, so the stored text is %1$s and not a Kotlin template.
     */
    override val login_with_third_party: LibresFormatLoginWithThirdParty = LibresFormatLoginWithThirdParty("""Login with %1${'$'}s""")
    /**
     * The s after the placeholder is a literal seconds suffix, so an argument of 12 yields
     * "Duration: 12s".
     */
    override val duration: LibresFormatDuration = LibresFormatDuration("""Duration: %1${'$'}ss""")
    override val tts_token: LibresFormatTtsToken = LibresFormatTtsToken("""TTS: %1${'$'}s characters""")
    /**
     * In a raw string the line break is kept, and the second line starts at the margin, so the
     * hint holds two lines and the second has no leading spaces.
     */
    override val ai_cost_hint: String = """Data earliest to 2024-07-17, only record consumption, not record translation content.
The cost of the single time intelligent translation will be generated two records."""
    override val find_username: String = "Find Username"
    override val finished: String = "Finished"
    override val login: String = "Login"
    override val register: String = "Register"
    /**
     * Being private, this text is absent from Strings and cannot be read through that interface.
     */
    private val confirm_disable_account: String = "Confirm Disable Account"
    override val confirm: String = "Confirm to Continue"
    override val cancel: String = "Cancel"
    override val warning: String = "Warning"
    override val cancel_account_tip: String = "Please note that you are attempting to cancel your account. Once the cancellation is completed, the account will no longer be usable and cannot be undone. Proceed with caution and ensure that you have backed up, transferred, or saved all important information and data related to this account. If you confirm the cancellation, please proceed with the operation. If you have any questions, please feel free to contact us!"
    override val tip_confirm_privacy_first: String = "Please agree to the privacy policy and user agreement first!"
    /**
     * Both placeholders sit inside link markup; the first argument becomes the privacy policy
     * target and the second the user agreement target, so swapping the arguments swaps the links.
     */
    override val tip_agree_privacy: LibresFormatTipAgreePrivacy = LibresFormatTipAgreePrivacy("""I have read and agree to the [privacy policy](%1${'$'}s) and [user agreement](%2${'$'}s)""")
    override val error_sending_email: String = "Failed to send email!"
    override val fingerprint_not_support: String = "Your Android version is too low to support fingerprint authentication! Password authentication will be used instead~"
    override val validate_fingerprint: String = "Validate Fingerprint"
    private val login_success: String = "Login successful!"
    /**
     * Its type has no matching property in Strings, so this pattern is reachable only inside this
     * object.
     */
    private val login_failed: LibresFormatLoginFailed = LibresFormatLoginFailed("""Login failed! (%1${'$'}s)""")
    override val forgot_username: String = "Forgot username?"
    override val forgot_password: String = "Forgot password?"
    override val validate_fingerprint_failed_unknown_reason: String = "Failed to set up fingerprint for unknown reasons. Please use password instead!"
    override val add_fingerprint_success: String = "Fingerprint added successfully!"
    /**
     * Takes two arguments, printed as "first: second" inside the parentheses; for example, 7 and
     * "Too many attempts" give "Authentication failed! (7: Too many attempts)".
     */
    override val validate_fingerprint_failed_with_msg: LibresFormatValidateFingerprintFailedWithMsg = LibresFormatValidateFingerprintFailedWithMsg("""Authentication failed! (%1${'$'}s: %2${'$'}s)""")
    override val add_fingerprint: String = "Add Fingerprint"
    private val register_success: String = "Registration successful!"
    override val register_failed_with_msg: LibresFormatRegisterFailedWithMsg = LibresFormatRegisterFailedWithMsg("""Registration failed! (%1${'$'}s)""")
    override val username: String = "Username"
    override val username_rule: String = "3\u201316 characters, no special symbols"
    override val password_rule: String = "8\u201316 characters, including uppercase letters, lowercase letters, and numbers"
    override val password: String = "Password"
    override val confirm_to_modify: String = "Confirm to Modify"
    /**
     * Ends with a colon and a space, so any text appended directly after it reads as the date that
     * follows.
     */
    override val change_username_tip: String = "You can change your username once every 30 days. The next available modification date is: "
    /**
     * The count is placed as text, so 1 still produces the plural "accounts".
     */
    override val find_account_amount: LibresFormatFindAccountAmount = LibresFormatFindAccountAmount("""Found %1${'$'}s accounts associated with this email""")
    override val query_related_account: String = "Query Accounts"
    override val repeat_password: String = "Confirm Password"
    override val reset_password: String = "Reset Password"
    override val email: String = "Email"
    override val please_input_validate_email: String = "Please enter a valid mainstream email"
    override val verify_code: String = "Verification Code"
    override val please_input_verify_code: String = "Please enter the received verification code"
    /**
     * Used as a button label, so it stays one short word, unlike the longer verify_code prompts.
     */
    override val get_verify_code: String = "Send"
    private val error_verify_email: String = "Failed to send verification code, unknown error!"
    override val change_to_fingerprint: String = "Switch to Fingerprint"
    override val change_to_password: String = "Switch to Password"
    override val login_failed_empty_result: String = "Login failed, user information returned is empty!"
    private val login_failed_unknown_err: String = "Login failed, unknown error!"
    override val different_fingerprint: String = "The current username is different from the username set when setting up fingerprint authentication. Please set up fingerprint authentication again."
    override val reset_password_failed: String = "Failed to reset password, unknown error!"
    override val invite_code: String = "Invitation Code"
    /**
     * Tells the user the field may be left empty.
     */
    override val please_input_invite_code: String = "Optional, both parties can receive VIP if success"
    override val confirm_cancel: String = "Confirm to cancel"
    override val click_to_show_password: String = "Click to show password"
    override val click_to_hide_password: String = "Click to hide password"
    override val validate_fingerprint_success: String = "Fingerprint validated success"
    override val new_password: String = "New Password"
    override val reset_fingerprint: String = "Reset Fingerprint"
    override val reset_fingerprint_success: String = "Local fingerprint data has been cleared, please reset later."
    override val ai_cost_title: String = "AI Point Usage Records"
    override val select_date: String = "Select Date Range"
    override val search: String = "Search"
    override val search_model_name: String = "Search model name"
    override val sort: String = "Sort"
    override val sort_by_date: String = "Date"
    override val sort_by_cost: String = "Cost"
    override val sort_by_tokens: String = "Tokens"
    override val sort_ascending: String = "Ascending"
    override val sort_descending: String = "Descending"
    /**
     * The first argument is the sort key and the second the direction, so sort_by_cost and
     * sort_descending give "Sort by Cost Descending".
     */
    override val sort_pattern: LibresFormatSortPattern = LibresFormatSortPattern("""Sort by %1${'$'}s %2${'$'}s""")
    /**
     * The two arguments fill input and output in that order; 120 and 45 give "Input: 120 | Output:
     * 45".
     */
    override val token_count: LibresFormatTokenCount = LibresFormatTokenCount("""Input: %1${'$'}s | Output: %2${'$'}s""")
    private val cost_type: LibresFormatCostType = LibresFormatCostType("""Type: %1${'$'}s""")
    override val load_failed: String = "Failed to load"
    override val retry: String = "Retry"
    private val click_to_start_game: String = "Click the button to start the game~"
    private val countdown_in_memory_game: LibresFormatCountdownInMemoryGame = LibresFormatCountdownInMemoryGame("""In memory, countdown: %1${'$'}ss""")
    private val memory_game_countdown_and_lives: LibresFormatMemoryGameCountdownAndLives = LibresFormatMemoryGameCountdownAndLives("Please click \u3010%1${'$'}s\u3011 Countdown: %2${'$'}ss%3${'$'}s/%4${'$'}s Lives: %5${'$'}s")
    /**
     * As in duration, the trailing s after the placeholder is a literal seconds unit.
     */
    private val input_game_countdown: LibresFormatInputGameCountdown = LibresFormatInputGameCountdown("""Click to input, blank to end~Countdown: %1${'$'}ss""")
    override val password_reset_success: String = "Password reset successful!"
    private val cannot_open_browser_or_play_store: String = "Cannot open browser or Google Play Store. Please log in to your Google account manually."
    private val no_available_google_account: String = "No available Google account found. Please ensure you are logged in to your Google account or try logging in via the browser."
    private val user_cancelled_login: String = "User cancelled the login."
    private val google_play_services_unavailable: String = "Google Play services are unavailable. Please check your device."
    /**
     * This pattern, google_login_failed_with_it_error_msg and google_login_failed_with_it_message
     * hold the same text, each under its own LibresFormat type, so any of the three renders the
     * same message.
     */
    private val google_login_failed_with_message: LibresFormatGoogleLoginFailedWithMessage = LibresFormatGoogleLoginFailedWithMessage("""Google login failed: %1${'$'}s""")
    private val unexpected_error_during_login: LibresFormatUnexpectedErrorDuringLogin = LibresFormatUnexpectedErrorDuringLogin("""An unexpected error occurred during login: %1${'$'}s""")
    private val login_failed_empty_response: String = "Login failed: The returned data is empty."
    private val google_login_failed_with_it_error_msg: LibresFormatGoogleLoginFailedWithItErrorMsg = LibresFormatGoogleLoginFailedWithItErrorMsg("""Google login failed: %1${'$'}s""")
    private val google_login_failed_with_it_message: LibresFormatGoogleLoginFailedWithItMessage = LibresFormatGoogleLoginFailedWithItMessage("""Google login failed: %1${'$'}s""")
    /**
     * The last private entry; like the other private entries, it is kept out of the Strings
     * contract.
     */
    private val google_login: String = "Google Login"
}
