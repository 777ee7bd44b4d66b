package com.sylero.king

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.ui.activity.HighTaskDetailActivity
import com.zenledor.android.mm.business.ui.activity.HighTaskListActivity
import com.zenledor.android.mm.business.ui.activity.HighTaskProcessActivity
import com.zenledor.android.mm.business.ui.activity.HighTaskSubmitActivity
import com.zenledor.android.mm.business.ui.activity.AppsCheckInActivity
import com.zenledor.android.mm.business.ui.activity.AylDetailActivity
import com.zenledor.android.mm.business.ui.activity.CpaTaskDetailActivity
import com.zenledor.android.mm.business.ui.activity.DailyTaskDetailActivity
import com.zenledor.android.mm.business.ui.activity.DyDetailActivity
import com.zenledor.android.mm.business.ui.activity.MainActivity
import com.zenledor.android.mm.business.ui.activity.XwDetailActivity
import com.zenledor.android.mm.business.ui.activity.XwWelfareActivity
import com.zenledor.android.mm.business.ui.fragment.AppsTaskListFragment
import com.zenledor.android.mm.business.ui.fragment.AppsVideoTaskListFragment
import com.zenledor.android.mm.business.ui.fragment.AppsScreenShotListFragment
import com.zenledor.android.mm.business.ui.fragment.GameTaskListFragment
import android.support.v4.app.Fragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.zenledor.android.thirdparties.wall.MdSdkManager
import java.util.concurrent.TimeUnit
import java.io.File

/** Task walls, high-price tasks and the Midong task pages, opened by their routes from the running app. */
class WallTest : AppTest() {

    private fun <T : Activity> route(from: Activity, path: String, screen: Class<T>): T {
        // navigation(from) starts the target from that activity; opened is then given the class
        // the path must lead to.
        ARouter.getInstance().build(path).navigation(from)
        return opened(screen)
    }

    /**
     * The search covers the whole window, and contains also matches inside longer texts, such as
     * an award with its sign.
     */
    private fun shows(a: Activity, text: String) = texts(a).any { it.contains(text) }

    /** Taps the list row showing [text]. */
    private fun tapRow(a: Activity, text: String) {
        // Waiting first lets a list filled asynchronously show the row before it is searched.
        waitFor("a row with $text") { viewWithText(a.window.decorView, text) != null }
        var v: View = viewWithText(a.window.decorView, text)!!
        // The loop stops at the view whose parent is the RecyclerView, that is, the row itself, so
        // the text must lie inside a RecyclerView row.
        while (v.parent !is RecyclerView) v = v.parent as View
        v.performClick()
    }

    /**
     * Only the latest toast is read, so each check compares against the last message shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun highPriceTaskIsTakenUploadedSubmittedSeenInProgressAndCancelled() {
        val main = startTo(MainActivity::class.java)
        val list = route(main, "/business/HighTaskListActivity", HighTaskListActivity::class.java)
        tapRow(list, "记账助手注册")
        val detail = opened(HighTaskDetailActivity::class.java)
        // The detail loads its task asynchronously, and the award text shows that it has loaded.
        waitFor("the task's award") { shows(detail, "+3元") }
        detail.findViewById<View>(R.id.tv_apply).performClick()
        // Both the toast and the now-visible ll_apply are required before the task counts as
        // taken.
        waitFor("the task taken") { toast() == "任务领取成功" && detail.findViewById<View>(R.id.ll_apply).visibility == View.VISIBLE }

        detail.findViewById<View>(R.id.ll_submit).performClick()
        val submit = opened(HighTaskSubmitActivity::class.java)
        waitFor("the form") { submit.findViewById<RecyclerView>(R.id.rv_high).childCount >= 2 }
        submit.findViewById<View>(R.id.ll_submit).performClick()
        // A submit without a screenshot is refused with this toast.
        assertEquals("请上传图片", toast())
        submit.findViewById<View>(R.id.iv_upload).performClick()
        // The upload starts a picker; its intent is taken from the queue so that the result can be
        // sent back against it.
        val picker = shadowOf(app).nextStartedActivity
        // Any bytes serve as the screenshot: 64 bytes holding 0 to 63.
        val shot = File(app.cacheDir, "shot.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The picked file goes back under selectItems as a list of one path.
        shadowOf(submit).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("selectItems", arrayListOf(shot.path)))
        // The upload hint hides once the image has been taken in.
        waitFor("the screenshot uploaded") { submit.findViewById<View>(R.id.tv_upload).visibility != View.VISIBLE }
        submit.findViewById<EditText>(R.id.ed_submit).setText("13800000000")
        submit.findViewById<View>(R.id.ll_submit).performClick()
        // A successful submit finishes both the form and the detail that opened it.
        waitFor("the submission") { submit.isFinishing && detail.isFinishing }
        assertEquals("提交成功", toast())

        // The list is still alive under the finished screens, so its progress button can be tapped
        // directly.
        list.findViewById<View>(R.id.iv_progress).performClick()
        val progress = opened(HighTaskProcessActivity::class.java)
        waitFor("the task under review") { shows(progress, "记账助手注册") }

        // A second task is taken only so that it can be given up again.
        tapRow(list, "阅读打卡七天")
        val other = opened(HighTaskDetailActivity::class.java)
        waitFor("the detail") { shows(other, "+5元") }
        other.findViewById<View>(R.id.tv_apply).performClick()
        waitFor("the task taken") { other.findViewById<View>(R.id.ll_apply).visibility == View.VISIBLE }
        other.findViewById<View>(R.id.tv_cancel).performClick()
        waitFor("the task given up") { other.isFinishing }
        assertEquals("任务放弃成功", toast())
    }

    /** The main screen with [tab], a list the app builds but no longer hosts, shown over it. */
    private fun hosting(tab: Fragment): MainActivity {
        val main = startTo(MainActivity::class.java)
        // commitNow attaches the fragment at once, so it can be searched right after;
        // android.R.id.content lays it over the main screen's own views.
        main.supportFragmentManager.beginTransaction().replace(android.R.id.content, tab).commitNow()
        return main
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun gameWallDetailPagesOpenForGamesOfTheListAndShowTheirRewards() {
        val main = hosting(GameTaskListFragment.getInstance("全部"))
        tapRow(main, "星海矿工")
        val xw = opened(XwDetailActivity::class.java)
        // All three texts must show together, so the wait ends only once both the goals and the
        // reward have loaded.
        waitFor("the Xianwan rewards") { shows(xw, "角色等级达到20级") && shows(xw, "累计充值6元") && shows(xw, "+1.0元") }
        xw.findViewById<View>(R.id.tv_welfare).performClick()
        waitFor("the welfare activities") { shows(xw, "冲级排行") }
        // ll_alert is tapped only after the welfare list has loaded, and it opens a screen of its
        // own.
        xw.findViewById<View>(R.id.ll_alert).performClick()
        val welfare = opened(XwWelfareActivity::class.java)
        tapRow(welfare, "冲级排行第1名")
        waitFor("the prize drawn") { toast() == "领取成功，奖励马上到！" }

        // main stays behind the detail screens, so later rows are tapped on it without going back.
        tapRow(main, "江湖客栈")
        val dy = opened(DyDetailActivity::class.java)
        waitFor("the ads66 rewards") { shows(dy, "客栈等级达到10级") && shows(dy, "首次充值") }

        tapRow(main, "机甲工坊")
        val abx = opened(AylDetailActivity::class.java)
        waitFor("the abx rewards") { shows(abx, "通关第10关") && shows(abx, "单笔充值6元") }
        tapRow(abx, "注册账号")
        // A claimed row must both toast and change its label.
        waitFor("the reward claimed") { toast() == "领取奖励成功" && shows(abx, "已领取") }
    }

    @Test
    fun aUserNotYetEffectiveSeesEveryGameWhenNoWordIsBlacklisted() {
        val main = startTo(MainActivity::class.java)
        // copy keeps every field except effective, so only that flag differs from the logged-in
        // user.
        BusinessConstants.mUser = BusinessConstants.mUser!!.copy(effective = false)
        // The list is attached only after the flag changes, so its first load sees the changed
        // user.
        main.supportFragmentManager.beginTransaction().replace(android.R.id.content, GameTaskListFragment.getInstance("全部")).commitNow()
        waitFor("the games") { listOf("星海矿工", "江湖客栈", "机甲工坊").all { shows(main, it) } }
    }

    @Test
    fun aGameWhoseDetailWasReadIsListedAsAttending() {
        val main = hosting(GameTaskListFragment.getInstance("全部"))
        tapRow(main, "江湖客栈")
        val dy = opened(DyDetailActivity::class.java)
        // The wait lets the detail finish loading before the attending list is asked for.
        waitFor("the detail") { shows(dy, "江湖客栈") }
        // A new fragment with the other filter replaces the first one.
        main.supportFragmentManager.beginTransaction().replace(android.R.id.content, GameTaskListFragment.getInstance("参与中")).commitNow()
        waitFor("the attending list") { shows(main, "江湖客栈") }
        // The attending list must hold only the game whose detail was read.
        assertTrue(!shows(main, "星海矿工") && !shows(main, "机甲工坊"))
    }

    @Test
    fun midongTasksOpenInTheCpaCheckInAndDailyDetailPages() {
        val tab = AppsTaskListFragment.getInstance(0)
        val main = hosting(tab)
        // Outside a pager nothing sets the visibility hint, so it is set by hand.
        tab.userVisibleHint = true
        // Both URLs must carry the invitation code as a cuid parameter enclosed by & signs.
        val cuid = "&cuid=" + BusinessConstants.sCurrentUserInvitationCode + "&"
        assertTrue(MdSdkManager.generateMdCplUrl().contains(cuid) && MdSdkManager.generateMdCplApiUrl().contains(cuid))
        tapRow(main, "小程序体验")
        val wx = opened(CpaTaskDetailActivity::class.java)
        assertTrue(shows(wx, "任务要求：打开后浏览满30秒"))
        tapRow(main, "试玩应用1")
        val cpa = opened(CpaTaskDetailActivity::class.java)
        assertTrue(shows(cpa, "可领3天"))
        cpa.findViewById<View>(R.id.tv_action).performClick()

        main.findViewById<View>(R.id.rl_sign).performClick()
        val checkIn = opened(AppsCheckInActivity::class.java)
        // The app must appear twice in the check-in list, once for today and once for tomorrow.
        waitFor("today's and tomorrow's sign-ins") { texts(checkIn).count { it == "试玩应用1" } == 2 }
        val rows = checkIn.findViewById<RecyclerView>(R.id.recyclerView)
        rows.getChildAt(3).performClick() // tomorrow's
        assertEquals("还没到签到时间哦", toast())
        // Row 1 is today's sign-in; after the refresh the signed one drops out, leaving one entry
        // for the app.
        rows.getChildAt(1).performClick()
        checkIn.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitFor("today's sign-in done") { texts(checkIn).count { it == "试玩应用1" } == 1 }

        // The daily detail is reached by its path, with the task taken from the trial page's own
        // intent.
        ARouter.getInstance().build("/business/DailyTaskDetailActivity")
            .withSerializable("task_detail_in_param_key", cpa.intent.getSerializableExtra("task_detail_in_param_key")).navigation(cpa)
        val daily = opened(DailyTaskDetailActivity::class.java)
        assertTrue(shows(daily, "试玩应用1") && shows(daily, "下载安装后打开试玩3分钟"))
    }

    @Test
    fun listsLeftWhileTheyLoadTakeNoLateAnswer() {
        val main = startTo(MainActivity::class.java)
        // Errors that reach RxJava's global handler would end the app, so here they are collected
        // instead.
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes += it } // what would end the app
        try {
            synchronized(server.state()) { // the server answers the loads only once the lists are gone
                // Each list is added and removed at once, so its load is still pending when its
                // view is gone.
                for (list in listOf(AppsVideoTaskListFragment(), AppsScreenShotListFragment.getInstance(4))) {
                    main.supportFragmentManager.beginTransaction().replace(android.R.id.content, list).commitNow()
                    main.supportFragmentManager.beginTransaction().remove(list).commitNow()
                }
            }
            // Sixty rounds of 50 ms of looper time and 20 ms of real sleep give the server time to
            // answer and the main looper time to deliver the late answers.
            repeat(60) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(20) }
        } finally {
            // The default handler is restored even if the loop throws, so later tests are not
            // affected.
            RxJavaPlugins.reset()
        }
        // Comparing against an empty list prints any collected error in the failure.
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
