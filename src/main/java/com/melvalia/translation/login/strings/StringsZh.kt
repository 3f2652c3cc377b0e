/*
 * Supplies the Chinese text for the login, account, fingerprint, AI cost record and memory game
 * screens by implementing Strings as a singleton. Plain texts are getters that return literals.
 * Texts that take values are wrapped in LibresFormat types whose patterns use positional %n$s
 * specifiers, with the dollar sign escaped so Kotlin does not read it as a string template.
 * Wrappers declared with an initializer are built once when the object initializes, while those
 * declared with get() build a new wrapper on every read. Private members are not part of the
 * Strings contract and can only be read inside this object.
 */
package com.melvalia.translation.login.strings

object StringsZh : Strings {
    override val login_in_progress: String get() = "登录中..."
    override val login_with_third_party: LibresFormatLoginWithThirdParty = LibresFormatLoginWithThirdParty("使用 %1\$s 登录")
    /**
     * In %1\$ss the first s ends the specifier and the second is literal text, so a value of 12
     * renders as 时长：12s.
     */
    override val duration: LibresFormatDuration = LibresFormatDuration("时长：%1\$ss")
    override val tts_token: LibresFormatTtsToken = LibresFormatTtsToken("TTS：%1\$s字符")
    /**
     * The \n splits the hint into two lines, and the second line says each smart translation is
     * recorded as two separate charges.
     */
    override val ai_cost_hint: String get() = "数据最早至2024-07-17，仅记录消耗，不记录翻译内容。\n智能翻译单次会产生两笔消耗"
    override val find_username: String get() = "找回用户名"
    override val finished: String get() = "已完成"
    override val login: String get() = "登录"
    override val register: String get() = "注册"
    /**
     * This has the same text as the public confirm_cancel, but it is private, so callers going
     * through Strings only ever see confirm_cancel.
     */
    private val confirm_disable_account: String get() = "确认注销"
    override val confirm: String get() = "确认继续操作"
    override val cancel: String get() = "取消"
    override val warning: String get() = "警告"
    /**
     * The double asterisks are Markdown bold markers, so they show as emphasis only where this
     * text is rendered as Markdown; elsewhere they appear literally.
     */
    override val cancel_account_tip: String get() = "请注意，您正在尝试注销您的账户。一旦注销完成，该账户将无法再使用，并且**无法撤销**。谨慎操作，确保您已备份、转移或保存了与该账户相关的所有重要资料和数据。如果您确认要注销，请继续进行操作。如有任何疑问，请随时联系我们！"
    override val tip_confirm_privacy_first: String get() = "请先同意隐私政策和用户协议！"
    /**
     * Both placeholders sit inside Markdown link targets: the first argument is the privacy policy
     * link and the second is the user agreement link, so swapping them mislabels the links.
     */
    override val tip_agree_privacy: LibresFormatTipAgreePrivacy = LibresFormatTipAgreePrivacy("我已阅读并同意[隐私政策](%1\$s)和[用户协议](%2\$s)")
    override val error_sending_email: String get() = "邮件发送失败，请稍后再试！"
    override val fingerprint_not_support: String get() = "您的安卓版本过低，不支持指纹认证！将使用密码认证~"
    override val validate_fingerprint: String get() = "验证指纹"
    private val login_success: String get() = "登录成功！"
    /**
     * Unlike the initialized wrappers such as register_failed_with_msg, this getter creates a new
     * LibresFormatLoginFailed on each access.
     */
    private val login_failed: LibresFormatLoginFailed get() = LibresFormatLoginFailed("登录失败！（%1\$s）")
    override val forgot_username: String get() = "忘记用户名？"
    override val forgot_password: String get() = "忘记密码？"
    override val validate_fingerprint_failed_unknown_reason: String get() = "设置指纹时失败，原因未知，请换用密码！"
    override val add_fingerprint_success: String get() = "添加指纹成功！"
    /**
     * The pattern takes two values in order, rendered inside the parentheses as first: second.
     */
    override val validate_fingerprint_failed_with_msg: LibresFormatValidateFingerprintFailedWithMsg = LibresFormatValidateFingerprintFailedWithMsg("认证失败！（%1\$s: %2\$s）")
    override val add_fingerprint: String get() = "添加指纹"
    private val register_success: String get() = "注册成功！"
    override val register_failed_with_msg: LibresFormatRegisterFailedWithMsg = LibresFormatRegisterFailedWithMsg("注册失败！（%1\$s）")
    override val username: String get() = "用户名"
    override val username_rule: String get() = "3–16位，无特殊符号"
    override val password_rule: String get() = "长度8–16位，包含大小写字母和数字"
    override val password: String get() = "密码"
    override val confirm_to_modify: String get() = "确认修改"
    /**
     * The sentence ends where the next change time would follow, but it has no placeholder, so
     * that time has to be added outside this string.
     */
    override val change_username_tip: String get() = "您每 30 天可以修改一次用户名，下次修改的时间为"
    override val find_account_amount: LibresFormatFindAccountAmount = LibresFormatFindAccountAmount("查询到此邮件关联的账户共%1\$s条")
    override val query_related_account: String get() = "查询关联账户"
    override val repeat_password: String get() = "重复密码"
    override val reset_password: String get() = "重置密码"
    override val email: String get() = "邮箱"
    override val please_input_validate_email: String get() = "请输入主流的合法邮箱"
    override val verify_code: String get() = "验证码"
    override val please_input_verify_code: String get() = "请输入收到的验证码"
    override val get_verify_code: String get() = "获取验证码"
    private val error_verify_email: String get() = "发送验证码失败，未知错误！"
    override val change_to_fingerprint: String get() = "切换为指纹"
    override val change_to_password: String get() = "切换为密码"
    override val login_failed_empty_result: String get() = "登录失败，返回的用户信息为空！"
    private val login_failed_unknown_err: String get() = "登录失败，未知错误！"
    override val different_fingerprint: String get() = "当前用户名与设置指纹时用户名不同，请重新设置指纹"
    override val reset_password_failed: String get() = "重置密码失败，未知错误！"
    override val invite_code: String get() = "邀请码"
    override val please_input_invite_code: String get() = "选填，受邀成功后双方均可获得会员天数"
    override val confirm_cancel: String get() = "确认注销"
    override val click_to_show_password: String get() = "点击显示密码"
    override val click_to_hide_password: String get() = "点击隐藏密码"
    override val validate_fingerprint_success: String get() = "指纹认证成功"
    override val new_password: String get() = "新密码"
    override val reset_fingerprint: String get() = "重设指纹"
    override val reset_fingerprint_success: String get() = "已清空本地指纹数据，请重新录入"
    override val ai_cost_title: String get() = "AI点数消耗记录"
    override val select_date: String get() = "选择日期范围"
    override val search: String get() = "搜索"
    override val search_model_name: String get() = "搜索模型名称"
    override val sort: String get() = "排序"
    override val sort_by_date: String get() = "时间"
    override val sort_by_cost: String get() = "花费"
    override val sort_by_tokens: String get() = "Token数"
    override val sort_ascending: String get() = "升序"
    override val sort_descending: String get() = "降序"
    /**
     * The first slot takes a sort field and the second a direction, so sort_by_cost followed by
     * sort_descending renders as 按花费降序.
     */
    override val sort_pattern: LibresFormatSortPattern = LibresFormatSortPattern("按%1\$s%2\$s")
    /**
     * The first value is the input count and the second is the output count, separated by a
     * vertical bar.
     */
    override val token_count: LibresFormatTokenCount = LibresFormatTokenCount("输入：%1\$s | 输出：%2\$s")
    private val cost_type: LibresFormatCostType get() = LibresFormatCostType("类型: %1\$s")
    override val load_failed: String get() = "加载失败"
    override val retry: String get() = "重试"
    private val click_to_start_game: String get() = "点击按钮开始游戏~"
    /**
     * Like duration, the trailing s after %1\$s is a literal seconds suffix, and the text ends
     * with a line break.
     */
    private val countdown_in_memory_game: LibresFormatCountdownInMemoryGame get() = LibresFormatCountdownInMemoryGame("记忆中，倒计时：%1\$ss\n")
    /**
     * The pattern takes five values in order: the item to tap, the remaining seconds, a progress
     * pair shown as third/fourth, and the lives left.
     */
    private val memory_game_countdown_and_lives: LibresFormatMemoryGameCountdownAndLives get() = LibresFormatMemoryGameCountdownAndLives("请点击【%1\$s】 倒计时：%2\$ss%3\$s/%4\$s 生命：%5\$s")
    /**
     * The \n puts the countdown on a second line below the input instruction.
     */
    private val input_game_countdown: LibresFormatInputGameCountdown get() = LibresFormatInputGameCountdown("点击输入，空白结束~\n倒计时：%1\$ss")
    override val password_reset_success: String get() = "密码重置成功！"
    private val cannot_open_browser_or_play_store: String get() = "无法打开浏览器或 Google Play 商店，请手动登录 Google 账号"
    private val no_available_google_account: String get() = "未找到可用的 Google 账号，请确保您已登录 Google 账号，或尝试通过浏览器登录"
    private val user_cancelled_login: String get() = "用户取消了登录"
    private val google_play_services_unavailable: String get() = "Google Play 服务不可用，请检查您的设备"
    /**
     * This uses a half-width colon, while the two Google failure texts below use a full-width
     * colon with otherwise identical wording.
     */
    private val google_login_failed_with_message: LibresFormatGoogleLoginFailedWithMessage get() = LibresFormatGoogleLoginFailedWithMessage("Google 登录失败: %1\$s")
    private val unexpected_error_during_login: LibresFormatUnexpectedErrorDuringLogin get() = LibresFormatUnexpectedErrorDuringLogin("登录过程中发生意外错误: %1\$s")
    private val login_failed_empty_response: String get() = "登录失败：返回数据为空"
    private val google_login_failed_with_it_error_msg: LibresFormatGoogleLoginFailedWithItErrorMsg get() = LibresFormatGoogleLoginFailedWithItErrorMsg("Google 登录失败：%1\$s")
    private val google_login_failed_with_it_message: LibresFormatGoogleLoginFailedWithItMessage get() = LibresFormatGoogleLoginFailedWithItMessage("Google 登录失败：%1\$s")
    private val google_login: String get() = "Google 登录"
}
