/*
 * Exposes localized text as read-only properties that pick a translation at the moment each one is
 * read. Every getter asks getCurrentLanguageCode() for the active language, looks that code up in
 * locales, and reads the same-named member from the Strings object it finds; a code with no entry
 * makes the map return null, so the elvis reads the member from StringsZh instead. Nothing is
 * cached, so a language change shows up on the next read without reinitialising the object. Plain
 * text comes back as String, while entries that take arguments come back as LibresFormat types
 * that the caller fills in.
 */
package com.melvalia.translation.login.strings

import io.github.skeptick.libres.strings.getCurrentLanguageCode

// Each string resolves for the current language and falls back to the base locale.
object ResStrings {
  /**
   * Typed as StringsZh rather than Strings, and the same object is also the "zh" entry below. The
   * "zh" path and the fallback path therefore return identical text. Any property added to this
   * object must exist on StringsZh, because its getter reads it for the fallback.
   */
  private val baseLocale: StringsZh = StringsZh
  /**
   * Keys must match the returned code exactly. If getCurrentLanguageCode() returns "en", the
   * getter reads StringsEn; if it returns "fr" or any other unlisted code, the lookup yields null
   * and the getter falls back to Chinese. Adding a language means adding its code and Strings
   * object here, and no getter has to change.
   */
  private val locales: Map<String, Strings> = mapOf(
    "en" to StringsEn,
    "zh" to baseLocale
  )

  /**
   * Every property below repeats this lookup on each read. Copying the result into a long-lived
   * variable fixes it to whatever language was active at that read.
   */
  val login_in_progress: String
    get() = locales[getCurrentLanguageCode()]?.login_in_progress ?: baseLocale.login_in_progress

  /**
   * Returns a format object rather than finished text. The locale is chosen at this read, and the
   * caller supplies the arguments afterwards through the format type itself.
   */
  val login_with_third_party: LibresFormatLoginWithThirdParty
    get() = locales[getCurrentLanguageCode()]?.login_with_third_party ?: baseLocale.login_with_third_party

  /**
   * Same lookup as the plain strings, but the result is the locale's duration format object, which
   * the caller formats.
   */
  val duration: LibresFormatDuration
    get() = locales[getCurrentLanguageCode()]?.duration ?: baseLocale.duration

  val tts_token: LibresFormatTtsToken
    get() = locales[getCurrentLanguageCode()]?.tts_token ?: baseLocale.tts_token

  /**
   * Plain text entry; the cost hint and ai_cost_title further down resolve independently, so each
   * one follows the current language on its own read.
   */
  val ai_cost_hint: String
    get() = locales[getCurrentLanguageCode()]?.ai_cost_hint ?: baseLocale.ai_cost_hint

  val find_username: String
    get() = locales[getCurrentLanguageCode()]?.find_username ?: baseLocale.find_username

  val finished: String
    get() = locales[getCurrentLanguageCode()]?.finished ?: baseLocale.finished

  val login: String
    get() = locales[getCurrentLanguageCode()]?.login ?: baseLocale.login

  val register: String
    get() = locales[getCurrentLanguageCode()]?.register ?: baseLocale.register

  val confirm: String
    get() = locales[getCurrentLanguageCode()]?.confirm ?: baseLocale.confirm

  val cancel: String
    get() = locales[getCurrentLanguageCode()]?.cancel ?: baseLocale.cancel

  val warning: String
    get() = locales[getCurrentLanguageCode()]?.warning ?: baseLocale.warning

  val cancel_account_tip: String
    get() = locales[getCurrentLanguageCode()]?.cancel_account_tip ?: baseLocale.cancel_account_tip

  val tip_confirm_privacy_first: String
    get() = locales[getCurrentLanguageCode()]?.tip_confirm_privacy_first ?: baseLocale.tip_confirm_privacy_first

  /**
   * Format type: which language the privacy wording uses is decided here, and the arguments it
   * needs are filled in later by the caller.
   */
  val tip_agree_privacy: LibresFormatTipAgreePrivacy
    get() = locales[getCurrentLanguageCode()]?.tip_agree_privacy ?: baseLocale.tip_agree_privacy

  val error_sending_email: String
    get() = locales[getCurrentLanguageCode()]?.error_sending_email ?: baseLocale.error_sending_email

  val fingerprint_not_support: String
    get() = locales[getCurrentLanguageCode()]?.fingerprint_not_support ?: baseLocale.fingerprint_not_support

  val validate_fingerprint: String
    get() = locales[getCurrentLanguageCode()]?.validate_fingerprint ?: baseLocale.validate_fingerprint

  val forgot_username: String
    get() = locales[getCurrentLanguageCode()]?.forgot_username ?: baseLocale.forgot_username

  val forgot_password: String
    get() = locales[getCurrentLanguageCode()]?.forgot_password ?: baseLocale.forgot_password

  /**
   * The expression wraps across two lines only for width; the lookup and fallback are the same as
   * in every other getter.
   */
  val validate_fingerprint_failed_unknown_reason: String
    get() = locales[getCurrentLanguageCode()]?.validate_fingerprint_failed_unknown_reason
        ?: baseLocale.validate_fingerprint_failed_unknown_reason

  val add_fingerprint_success: String
    get() = locales[getCurrentLanguageCode()]?.add_fingerprint_success ?: baseLocale.add_fingerprint_success

  /**
   * Format object for a fingerprint failure that carries a message. The caller passes the message
   * in after the locale has been picked here.
   */
  val validate_fingerprint_failed_with_msg: LibresFormatValidateFingerprintFailedWithMsg
    get() = locales[getCurrentLanguageCode()]?.validate_fingerprint_failed_with_msg ?: baseLocale.validate_fingerprint_failed_with_msg

  val add_fingerprint: String
    get() = locales[getCurrentLanguageCode()]?.add_fingerprint ?: baseLocale.add_fingerprint

  /**
   * Registration failure text with a message slot, returned as its format type so the caller can
   * insert the message.
   */
  val register_failed_with_msg: LibresFormatRegisterFailedWithMsg
    get() = locales[getCurrentLanguageCode()]?.register_failed_with_msg ?: baseLocale.register_failed_with_msg

  val username: String
    get() = locales[getCurrentLanguageCode()]?.username ?: baseLocale.username

  val username_rule: String
    get() = locales[getCurrentLanguageCode()]?.username_rule ?: baseLocale.username_rule

  val password_rule: String
    get() = locales[getCurrentLanguageCode()]?.password_rule ?: baseLocale.password_rule

  val password: String
    get() = locales[getCurrentLanguageCode()]?.password ?: baseLocale.password

  val confirm_to_modify: String
    get() = locales[getCurrentLanguageCode()]?.confirm_to_modify ?: baseLocale.confirm_to_modify

  val change_username_tip: String
    get() = locales[getCurrentLanguageCode()]?.change_username_tip ?: baseLocale.change_username_tip

  /**
   * Format object for the found-account count; the number is supplied by the caller, not read
   * here.
   */
  val find_account_amount: LibresFormatFindAccountAmount
    get() = locales[getCurrentLanguageCode()]?.find_account_amount ?: baseLocale.find_account_amount

  val query_related_account: String
    get() = locales[getCurrentLanguageCode()]?.query_related_account ?: baseLocale.query_related_account

  val repeat_password: String
    get() = locales[getCurrentLanguageCode()]?.repeat_password ?: baseLocale.repeat_password

  val reset_password: String
    get() = locales[getCurrentLanguageCode()]?.reset_password ?: baseLocale.reset_password

  val email: String
    get() = locales[getCurrentLanguageCode()]?.email ?: baseLocale.email

  val please_input_validate_email: String
    get() = locales[getCurrentLanguageCode()]?.please_input_validate_email ?: baseLocale.please_input_validate_email

  val verify_code: String
    get() = locales[getCurrentLanguageCode()]?.verify_code ?: baseLocale.verify_code

  val please_input_verify_code: String
    get() = locales[getCurrentLanguageCode()]?.please_input_verify_code ?: baseLocale.please_input_verify_code

  val get_verify_code: String
    get() = locales[getCurrentLanguageCode()]?.get_verify_code ?: baseLocale.get_verify_code

  val change_to_fingerprint: String
    get() = locales[getCurrentLanguageCode()]?.change_to_fingerprint ?: baseLocale.change_to_fingerprint

  val change_to_password: String
    get() = locales[getCurrentLanguageCode()]?.change_to_password ?: baseLocale.change_to_password

  /**
   * Plain text entry, resolved per read like the others.
   */
  val login_failed_empty_result: String
    get() = locales[getCurrentLanguageCode()]?.login_failed_empty_result ?: baseLocale.login_failed_empty_result

  val different_fingerprint: String
    get() = locales[getCurrentLanguageCode()]?.different_fingerprint ?: baseLocale.different_fingerprint

  val reset_password_failed: String
    get() = locales[getCurrentLanguageCode()]?.reset_password_failed ?: baseLocale.reset_password_failed

  val invite_code: String
    get() = locales[getCurrentLanguageCode()]?.invite_code ?: baseLocale.invite_code

  val please_input_invite_code: String
    get() = locales[getCurrentLanguageCode()]?.please_input_invite_code ?: baseLocale.please_input_invite_code

  val confirm_cancel: String
    get() = locales[getCurrentLanguageCode()]?.confirm_cancel ?: baseLocale.confirm_cancel

  val click_to_show_password: String
    get() = locales[getCurrentLanguageCode()]?.click_to_show_password ?: baseLocale.click_to_show_password

  val click_to_hide_password: String
    get() = locales[getCurrentLanguageCode()]?.click_to_hide_password ?: baseLocale.click_to_hide_password

  /**
   * The success and failure fingerprint texts each run their own lookup, so each one reflects the
   * language active when it is read.
   */
  val validate_fingerprint_success: String
    get() = locales[getCurrentLanguageCode()]?.validate_fingerprint_success ?: baseLocale.validate_fingerprint_success

  val new_password: String
    get() = locales[getCurrentLanguageCode()]?.new_password ?: baseLocale.new_password

  val reset_fingerprint: String
    get() = locales[getCurrentLanguageCode()]?.reset_fingerprint ?: baseLocale.reset_fingerprint

  val reset_fingerprint_success: String
    get() = locales[getCurrentLanguageCode()]?.reset_fingerprint_success ?: baseLocale.reset_fingerprint_success

  val ai_cost_title: String
    get() = locales[getCurrentLanguageCode()]?.ai_cost_title ?: baseLocale.ai_cost_title

  val select_date: String
    get() = locales[getCurrentLanguageCode()]?.select_date ?: baseLocale.select_date

  val search: String
    get() = locales[getCurrentLanguageCode()]?.search ?: baseLocale.search

  val search_model_name: String
    get() = locales[getCurrentLanguageCode()]?.search_model_name ?: baseLocale.search_model_name

  val sort: String
    get() = locales[getCurrentLanguageCode()]?.sort ?: baseLocale.sort

  val sort_by_date: String
    get() = locales[getCurrentLanguageCode()]?.sort_by_date ?: baseLocale.sort_by_date

  val sort_by_cost: String
    get() = locales[getCurrentLanguageCode()]?.sort_by_cost ?: baseLocale.sort_by_cost

  val sort_by_tokens: String
    get() = locales[getCurrentLanguageCode()]?.sort_by_tokens ?: baseLocale.sort_by_tokens

  val sort_ascending: String
    get() = locales[getCurrentLanguageCode()]?.sort_ascending ?: baseLocale.sort_ascending

  val sort_descending: String
    get() = locales[getCurrentLanguageCode()]?.sort_descending ?: baseLocale.sort_descending

  /**
   * Format object rather than text; the parts that fill the sort pattern are passed in by the
   * caller.
   */
  val sort_pattern: LibresFormatSortPattern
    get() = locales[getCurrentLanguageCode()]?.sort_pattern ?: baseLocale.sort_pattern

  /**
   * Format object for the token count; the count itself comes from the caller.
   */
  val token_count: LibresFormatTokenCount
    get() = locales[getCurrentLanguageCode()]?.token_count ?: baseLocale.token_count

  val load_failed: String
    get() = locales[getCurrentLanguageCode()]?.load_failed ?: baseLocale.load_failed

  val retry: String
    get() = locales[getCurrentLanguageCode()]?.retry ?: baseLocale.retry

  /**
   * New entries follow the same shape: a getter that looks up the current code and falls back to
   * baseLocale. The member must be declared on the Strings type and on StringsZh for the getter to
   * compile.
   */
  val password_reset_success: String
    get() = locales[getCurrentLanguageCode()]?.password_reset_success ?: baseLocale.password_reset_success

}
