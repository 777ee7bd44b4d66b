/*
 * Tests the mine tab and the screens behind it against the backend: withdrawing, records,
 * invitation, master ID, income, the settings pages, logout, feedback, the update download, the
 * ban screen and store mode. account registers a user on the server and writes its token to prefs
 * before startTo, so the app starts signed in as that user and the test can set balance, tasks or
 * records first. tapTo and started build the activity that a tap started, skipping other started
 * intents. Every wait runs the main looper until the server, prefs or views reach the expected
 * state.
 */
package com.sylero.king

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import backend.Account
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.service.TDownloadService
import com.zenledor.android.mm.business.ui.activity.*
import com.zenledor.android.mm.business.ui.fragment.WebFragment
import com.zenledor.android.mm.business.widgets.dialogs.CheckUpdateDialog
import com.zenledor.android.mm.business.widgets.dialogs.LogoutDialog
import com.zenledor.android.mm.business.widgets.dialogs.WechatDialog
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** J17-J24, J26, J27, J29: the mine tab, withdrawing, the account screens, the update and the ban screen. */
class MineTest : AppTest() {

    /** A user the server knows before the start, signed in on this device, so a test can set its state first. */
    private fun account(): Account = server.state().register("mine-test").also {
        // Stored before startTo, so the app starts with this account's token; new_installer false
        // marks the device as not a first install.
        SharedPreUtil.putString("key_token", it.token)
        SharedPreUtil.putBoolean("new_installer", false)
    }

    private fun mineTab(): MainActivity {
        val main = startTo(MainActivity::class.java)
        viewWithText(main.findViewById(R.id.tl_main_tab), "我的")!!.performClick()
        // tv_withdraw exists only once the mine fragment is inflated, so its presence marks the
        // tab as shown.
        waitFor("the mine tab") { main.findViewById<View>(R.id.tv_withdraw) != null }
        return main
    }

    /** Taps [view] and returns the screen it starts, created and resumed. */
    private fun <T : Activity> tapTo(view: View, screen: Class<T>): T {
        view.performClick()
        return started(screen)
    }

    private fun <T : Activity> started(screen: Class<T>): T {
        var next: Intent? = null
        waitFor("${screen.simpleName} to start") {
            // Drains the started-intent queue until an intent names screen; intents for other
            // screens taken on the way are dropped, so a later call cannot find them.
            next = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }
            next != null
        }
        return Robolectric.buildActivity(screen, next).setup().get()
    }

    private fun withdrawCenter(user: Account): WithdrawCenterActivity {
        val center = tapTo(mineTab().findViewById(R.id.tv_withdraw), WithdrawCenterActivity::class.java)
        waitFor("the tiers and the balance") {
            // Waits until both the first tier's label and the balance the app holds match the
            // server, so the taps that follow act on loaded data.
            center.text(R.id.tv_one) == "0.3元" && BusinessConstants.sCurrentBalance == user.balance
        }
        return center
    }

    private fun settings() = tapTo(mineTab().findViewById(R.id.iv_setting), SettingActivity::class.java)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /** Taps the master-ID row until the user has loaded and the row opens its dialog. */
    private fun masterDialog(setting: Activity): Dialog {
        // Taps inside the wait, so the row is tapped again each round until the user has loaded
        // and a dialog shows.
        waitFor("the master-ID dialog") { setting.tap(R.id.rl_master); latestDialog()?.isShowing == true }
        return latestDialog()!!
    }

    @Test
    fun j17WithdrawBindsWeChatThenPaysAMetTierAndRefusesAnUnmetOne() {
        // allRight 5 meets the first tier's task condition but not the second's, as the refusals
        // below show.
        val user = account().apply { balance = 1.0; allRight = 5 }
        val center = withdrawCenter(user)
        center.tap(R.id.tv_one)
        center.tap(R.id.tv_withdraw_immediately)
        // No open_id is stored yet, so the first withdrawal asks to bind WeChat instead of paying.
        assertTrue(latestDialog() is WechatDialog)
        latestDialog()!!.findViewById<View>(R.id.iv_login).performClick()
        waitFor("the WeChat binding") { SharedPreUtil.getString("open_id").isNotEmpty() }
        // The id the app stored must match the one the server recorded for the user.
        assertEquals(SharedPreUtil.getString("open_id"), user.openid)

        center.tap(R.id.tv_two)
        center.tap(R.id.tv_withdraw_immediately)
        // Read without waiting, so this refusal must be toasted during the tap itself.
        assertEquals("请先完成指定任务", ShadowToast.getTextOfLatestToast())

        center.tap(R.id.tv_one)
        center.tap(R.id.tv_withdraw_immediately)
        waitFor("the payout") { latestDialog()?.findViewById<View>(R.id.tv_ok) != null }
        // Paying the 0.3 tier leaves 1.0 - 0.3 = 0.7 on the server, one record of 0.3, and 0.7元 on
        // screen.
        assertEquals(0.7, user.balance, 1e-9)
        assertEquals(listOf("0.3"), user.records.map { it["amount"] })
        assertEquals("0.7元", center.text(R.id.tv_balance))
        val records = tapTo(center.findViewById(R.id.iv_record), WithdrawRecordActivity::class.java)
        // The new record shows its amount with the under-review label.
        waitFor("the record") { texts(records).containsAll(listOf("0.3元", app.getString(R.string.under_review))) }
        latestDialog()!!.findViewById<View>(R.id.tv_ok).performClick()
        // Confirming the payout dialog closes the withdraw center.
        assertTrue(center.isFinishing)
    }

    @Test
    fun aWithdrawalTheServerRefusesShowsItsMessageAndPaysNothing() {
        val user = account().apply { balance = 1.0; allRight = 5; openid = "o1" }
        SharedPreUtil.putString("open_id", "o1")
        val center = withdrawCenter(user)
        // The server balance drops below the tier after the screen has loaded 1.0, so only the
        // server's check can refuse the withdrawal.
        user.balance = 0.1
        center.tap(R.id.tv_one)
        center.tap(R.id.tv_withdraw_immediately)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "余额不足" }
        assertTrue(user.records.isEmpty())
    }

    @Test
    fun aLimitedTimeWithdrawalAfterARefusedTierLeavesTheBalanceAsItIs() {
        val user = account().apply { balance = 1.0; allRight = 5; openid = "o1" }
        SharedPreUtil.putString("open_id", "o1")
        // Builds an Account.Slot through its non-public constructor: tier 1 worth 0.3, ending
        // 600_000 after the server's now().
        user.slots += Account.Slot::class.java.getDeclaredConstructor(Int::class.java, String::class.java, Long::class.java)
            .apply { isAccessible = true }.newInstance(1, "0.3", server.state().now() + 600_000)
        val center = withdrawCenter(user)
        waitFor("the limited-time chance") { center.text(R.id.tv_limit_one) == "0.3元" }
        user.balance = 0.1
        center.tap(R.id.tv_one)
        center.tap(R.id.tv_withdraw_immediately)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "余额不足" }
        center.tap(R.id.tv_limit_one)
        center.tap(R.id.tv_withdraw_immediately)
        waitFor("the payout") { latestDialog()?.findViewById<View>(R.id.tv_ok) != null }
        // The limited-time payout leaves the server's 0.1 untouched, and the screen keeps showing
        // the 1元 it loaded.
        assertEquals(0.1, user.balance, 1e-9)
        assertEquals("1元", center.text(R.id.tv_balance))
    }

    @Test
    fun j17WithdrawSignInPaysThroughTheVideo() {
        val user = account()
        withdrawCenter(user).tap(R.id.iv_sign)
        // Signing in here goes through a video, so the server logs one sign day and an ad report
        // under key 10005.
        waitFor("the sign-in") { user.signDays.size == 1 }
        assertTrue(user.adReports.containsKey(10005))
    }

    @Test
    fun j18RecordsShowWhichWithdrawalsWerePaid() {
        val user = account()
        // A record with state 1 must show the success label next to its amount.
        user.records.add(mapOf("amount" to "0.3", "created" to 1_600_000_000, "state" to 1))
        val records = tapTo(withdrawCenter(user).findViewById(R.id.iv_record), WithdrawRecordActivity::class.java)
        waitFor("the record") { texts(records).containsAll(listOf("0.3元", app.getString(R.string.withdraw_success))) }
    }

    @Test
    fun j19InvitationShowsTheCodeCopiesTheLinkAndSavesTheQrImage() {
        val user = account().apply { invites = 2 }
        val invite = tapTo(mineTab().findViewById(R.id.ll_invite), InvitationActivity::class.java)
        // The code is on screen at once; the invite count arrives with a later request, hence the
        // wait.
        assertEquals(user.inviteCode, invite.text(R.id.tv_my_invitation_code))
        waitFor("the invitation stats") { invite.text(R.id.tv_number) == "2" }

        invite.tap(R.id.tv_copy_invitation)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        // The copied link carries the code followed by a sign parameter, so only its start is
        // compared.
        assertTrue(clip.toString(), clip.startsWith("https://share.king.example/invite?code=${user.inviteCode}&sign="))

        invite.tap(R.id.tv_qr_code_invitation)
        waitFor("the QR image") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.save_qr_code_success) }
        // The saved QR file must be non-empty once the success toast has shown.
        assertTrue(File(BusinessConstants.sMyQrCodeImagePath).length() > 0)
    }

    @Test
    fun j20MasterIdBindsOnceAndThenTheRowOpensNothing() {
        // Registered before account(), so the signed-in user stays the server's last user; its
        // invite code serves as the master ID.
        val master = server.state().register("master-device")
        val user = account()
        val setting = settings()
        val dialog = masterDialog(setting)
        dialog.findViewById<EditText>(R.id.et_invitation_code).setText(master.inviteCode)
        dialog.findViewById<View>(R.id.tv_commit).performClick()
        waitFor("the binding") { BusinessConstants.mUser?.masterId == master.inviteCode }
        assertEquals(master.inviteCode, user.masterId)
        assertEquals(1, master.invites)
        // After binding, the row shows the master's code and hides its arrow, and a further tap
        // opens no dialog.
        assertEquals(master.inviteCode, setting.text(R.id.tv_master))
        assertEquals(View.GONE, setting.findViewById<View>(R.id.iv_master).visibility)
        setting.tap(R.id.rl_master)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun anUnknownMasterIdShowsTheServersMessage() {
        val setting = settings()
        val dialog = masterDialog(setting)
        // A code the server does not know: the toast carries the server's message and the arrow
        // stays visible.
        dialog.findViewById<EditText>(R.id.et_invitation_code).setText("999999")
        dialog.findViewById<View>(R.id.tv_commit).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "师傅ID不存在" }
        assertEquals(View.VISIBLE, setting.findViewById<View>(R.id.iv_master).visibility)
    }

    @Test
    fun j21IncomeShowsTheServersSums() {
        // The screen must show each sum as the server sent it; for example, 2.0 stays 2.0.
        account().apply { taskCash = 1.5; inviteIncome = 2.0; earnedGold = 300; hongbao = 0.25 }
        val income = tapTo(settings().findViewById(R.id.rl_income), IncomeActivity::class.java)
        waitFor("the sums") { income.text(R.id.tv_gold_money) == "300" }
        assertEquals(listOf("1.5", "2.0", "0.25"), listOf(R.id.tv_task_money, R.id.tv_invite_money, R.id.tv_packet_money).map { income.text(it) })
    }

    @Test
    fun j22SettingsOpenTheAgreementAboutAndTacticPages() {
        val setting = settings()
        val web = tapTo(setting.findViewById(R.id.rl_protocol), WebActivity::class.java)
        val url = "http://cdn.example/answer/static-page/user-agreement.html"
        waitFor("the agreement page") { web.findViewById<WebView>(R.id.webView)?.let { shadowOf(it).lastLoadedUrl } == url }
        val webView = web.findViewById<WebView>(R.id.webView)
        (shadowOf(webView).getJavascriptInterface("android") as WebFragment).CheckInstall(app.packageName)
        // The answer is sent back by loading a javascript: URL, with 1 for an installed package.
        waitFor("the page's answer") { shadowOf(webView).lastLoadedUrl == "javascript:CheckInstall_Return(1)" }
        assertTrue(tapTo(setting.findViewById(R.id.rl_about), AboutActivity::class.java).text(R.id.tv_version).startsWith("V"))
        // The feedback row of the settings opens the tactic screen, whose back label carries its
        // title.
        assertEquals("试玩攻略", tapTo(setting.findViewById(R.id.rl_feedback), TacticActivity::class.java).text(R.id.tv_back))
    }

    @Test
    fun j23LogoutClearsTheToken() {
        val user = account()
        val logout = tapTo(settings().findViewById(R.id.bt_logout), LogoutActivity::class.java)
        logout.tap(R.id.tv_continue)
        // Logging off clears the local token and removes the user from the server.
        waitFor("the logoff") { SharedPreUtil.getString("key_token").isEmpty() }
        assertNull(server.state().user(user.token))
        assertTrue(latestDialog() is LogoutDialog && latestDialog()!!.isShowing)
        // The logout dialog must show exactly this one text.
        assertEquals(listOf("账号已注销"), texts(latestDialog()!!.window!!.decorView))
    }

    @Test
    fun j24FeedbackRefusesEmptyContentAndSendsTheRestAndTheFaqListsTheServersQuestions() {
        val user = account()
        val feedback = tapTo(mineTab().findViewById(R.id.iv_feedback), OpinionFeedbackActivity::class.java)
        feedback.findViewById<EditText>(R.id.et_phone_feedback).setText("13800000000")
        feedback.tap(R.id.bt_commit)
        // A phone number alone is refused at once with a toast, because the opinion text is
        // required.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.et_opinion_feedback).setText("题目太少")
        feedback.tap(R.id.bt_commit)
        waitFor("the feedback") { feedback.isFinishing }
        // The server stores the content and the phone joined as content / phone.
        assertEquals(listOf("题目太少 / 13800000000"), user.feedback)

        val faq = tapTo(feedback.findViewById(R.id.tv_question), CommonQuestionActivity::class.java)
        waitFor("the questions") { texts(faq).containsAll(listOf("如何获得金币？", "提现多久到账？", "为什么提现失败？")) }
        (viewWithText(faq.window.decorView, "提现多久到账？")!!.parent as View).performClick()
        waitFor("the answer") { texts(faq).contains("提现申请审核通过后1-3个工作日内到账。") }
    }

    @Test
    fun j26UpdateDialogDownloadsTheFileThroughTDownloadService() {
        // Points the update at a file the server serves; mounted external storage lets the
        // download start.
        server.state().downloadUrl = server.url() + "/update.apk"
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Accepts the consent dialog so the splash goes on to check for updates.
        latestDialog()!!.findViewById<View>(R.id.tv_ok).performClick()
        waitFor("the update dialog") { latestDialog() is CheckUpdateDialog }
        assertRoom(latestDialog()!!.window!!.decorView, R.id.tv_cancel, R.id.tv_update)
        latestDialog()!!.findViewById<View>(R.id.tv_update).performClick()
        // the host binds a service only when the test hands it over
        val service = Robolectric.buildService(TDownloadService::class.java).create().get()
        // Registers the created service's binder, so the app's bind to TDownloadService connects
        // to it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TDownloadService::class.java), service.onBind(null))
        started(NotificationUpdateActivity::class.java)
        // The download must land at this path with exactly the bytes the server serves.
        val apk = File(app.filesDir, "king/king.apk")
        val served = URL(server.url() + "/update.apk").readBytes()
        waitFor("the download") { apk.length() == served.size.toLong() }
        assertArrayEquals(served, apk.readBytes())
    }

    @Test
    fun j27StatusThreeOpensTheBanScreenWhichCannotBeClosed() {
        val main = startTo(MainActivity::class.java)
        server.state().lastUser().status = 3
        val ban = tapTo(viewWithText(main.findViewById(R.id.tl_main_tab), "我的")!!, BlackUserActivity::class.java)
        // The ban text quotes the user's invite code.
        assertTrue(ban.text(R.id.tv_exception).contains(server.state().lastUser().inviteCode))
        ban.finish()
        // This screen ignores finish, so isFinishing stays false.
        assertFalse(ban.isFinishing)
    }

    @Test
    fun j29StoreModeShowsTheSkinMineTabWithoutMoney() {
        // In store mode, the tab bar shows only answer and mine, the skin mine fragment shows no
        // money texts, and there is no withdraw view.
        server.state().store = true
        val main = startTo(MainActivity::class.java)
        assertEquals(listOf("答题", "我的"), texts(main.findViewById<View>(R.id.tl_main_tab)))
        viewWithText(main.findViewById(R.id.tl_main_tab), "我的")!!.performClick()
        waitFor("the mine tab") { main.supportFragmentManager.findFragmentByTag("MineSkinFragment")?.isVisible == true }
        val shown = texts(main)
        assertTrue(shown.toString(), shown.containsAll(listOf("用户协议", "隐私政策", "关于我们")))
        assertTrue(shown.toString(), shown.none { it.contains("元") || it.contains("金币") || it.contains("提现") })
        assertNull(main.findViewById(R.id.tv_withdraw))
    }
}
