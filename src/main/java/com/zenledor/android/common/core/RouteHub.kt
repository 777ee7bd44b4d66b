/*
 * Holds the ARouter path strings for activities, each built as a group prefix plus a name. For
 * example, /business/MainActivity is ROUTE_GROUP_BUSINESS joined with "/MainActivity". ARouter
 * takes the first path segment as the group, so the private group constants decide which group
 * each target is registered and looked up under. The values are const, so they are inlined at
 * compile time into callers and can be used as annotation arguments.
 */
package com.zenledor.android.common.core

object RouteHub {

    /**
     * ARouter paths must start with a slash and have at least two levels, a group and a name,
     * which this prefix supplies.
     */
    private const val ROUTE_GROUP_APP = "/app"
    const val ROUTE_SPLASH_ACTIVITY = "$ROUTE_GROUP_APP/SplashActivity"

    private const val ROUTE_GROUP_SKIN = "/skin"
    const val ROUTE_SKIN_MAIN_ACTIVITY = "$ROUTE_GROUP_SKIN/SkinMainActivity"

    private const val ROUTE_GROUP_RESUME = "/resume"
    const val ROUTE_RESUME_MAIN_ACTIVITY = "$ROUTE_GROUP_RESUME/ResumeMainActivity"
    /**
     * Uses the same WebActivity name as ROUTE_WEB_ACTIVITY; only the group prefix keeps
     * /resume/WebActivity and /business/WebActivity apart.
     */
    const val ROUTE_RESUME_WEB_ACTIVITY = "$ROUTE_GROUP_RESUME/WebActivity"

    /**
     * Most routes sit in this group, so renaming it changes every business path, and the
     * registered target and the caller must agree on the full string.
     */
    private const val ROUTE_GROUP_BUSINESS = "/business"
    const val ROUTE_MAIN_ACTIVITY = "$ROUTE_GROUP_BUSINESS/MainActivity"
    const val ROUTE_WEB_ACTIVITY = "$ROUTE_GROUP_BUSINESS/WebActivity"
    const val ROUTE_LOGOUT_ACTIVITY = "$ROUTE_GROUP_BUSINESS/LogoutActivity"
    const val ROUTE_USER_INFO_ACTIVITY = "$ROUTE_GROUP_BUSINESS/UserInfoActivity"
    const val ROUTE_INCOME_ACTIVITY = "$ROUTE_GROUP_BUSINESS/IncomeActivity"
    const val ROUTE_GGL_ACTIVITY = "$ROUTE_GROUP_BUSINESS/GglActivity"
    const val ROUTE_GGL_DETAIL_ACTIVITY = "$ROUTE_GROUP_BUSINESS/GglDetailActivity"
    const val ROUTE_TAKE_PHONE_ACTIVITY = "$ROUTE_GROUP_BUSINESS/TakePhoneActivity"
    const val ROUTE_APPS_CHECK_IN_ACTIVITY = "$ROUTE_GROUP_BUSINESS/AppsCheckInActivity"
    const val ROUTE_INVITATION_ACTIVITY = "$ROUTE_GROUP_BUSINESS/InvitationActivity"
    const val ROUTE_STEP_ACTIVITY = "$ROUTE_GROUP_BUSINESS/StepActivity"
    const val ROUTE_OPINION_FEEDBACK_ACTIVITY = "$ROUTE_GROUP_BUSINESS/OpinionFeedbackActivity"
    const val ROUTE_COMMON_QUESTION_ACTIVITY = "$ROUTE_GROUP_BUSINESS/CommonQuestionActivity"
    const val ROUTE_CASH_ACTIVITY = "$ROUTE_GROUP_BUSINESS/CashActivity"
    const val ROUTE_BLACK_USER_ACTIVITY = "$ROUTE_GROUP_BUSINESS/BlackUserActivity"
    const val ROUTE_BIND_QUESTION_ACTIVITY = "$ROUTE_GROUP_BUSINESS/BindQuestionActivity"
    const val ROUTE_EARLY_ACTIVITY = "$ROUTE_GROUP_BUSINESS/EarlyActivity"
    const val ROUTE_EARLY_RULE_ACTIVITY = "$ROUTE_GROUP_BUSINESS/EarlyRuleActivity"
    const val ROUTE_COIN_EXCHANGE_ACTIVITY = "$ROUTE_GROUP_BUSINESS/CoinExchangeActivity"
    const val ROUTE_WALK_ACTIVITY = "$ROUTE_GROUP_BUSINESS/WalkActivity"
    const val ROUTE_SETTING_ACTIVITY = "$ROUTE_GROUP_BUSINESS/SettingActivity"
    const val ROUTE_MILITARY_ACTIVITY = "$ROUTE_GROUP_BUSINESS/MilitaryActivity"
    const val ROUTE_TACTIC_ACTIVITY = "$ROUTE_GROUP_BUSINESS/TacticActivity"
    const val ROUTE_GAME_ACTIVITY = "$ROUTE_GROUP_BUSINESS/GameActivity"
    const val ROUTE_ABOUT_ACTIVITY = "$ROUTE_GROUP_BUSINESS/AboutActivity"
    const val ROUTE_WITHDRAW_CENTER_ACTIVITY = "$ROUTE_GROUP_BUSINESS/WithdrawCenterActivity"
    const val ROUTE_WITHDRAW_RECORD_ACTIVITY = "$ROUTE_GROUP_BUSINESS/WithdrawRecordActivity"
    const val ROUTE_PACKET_ACTIVITY = "$ROUTE_GROUP_BUSINESS/PacketActivity"
    const val ROUTE_IDIOM_ACTIVITY = "$ROUTE_GROUP_BUSINESS/IdiomActivity"
    const val ROUTE_TURNTABLE_LOTTERY_ACTIVITY = "$ROUTE_GROUP_BUSINESS/TurntableLotteryActivity"

}
