package com.sylero.king

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.mm.business.ui.activity.WebActivity
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.activity.AboutActivity
import com.zenledor.mm.resume.activity.CollectActivity
import com.zenledor.mm.resume.activity.FeedbackActivity
import com.zenledor.mm.resume.activity.JobActivity
import com.zenledor.mm.resume.activity.MainActivity
import com.zenledor.mm.resume.activity.ResumeActivity
import com.zenledor.mm.resume.core.ResumeConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** R1, R2: the resume shell the start opens when market.state is not 1. */
class ResumeShellTest : AppTest() {

    /**
     * Runs before every test, so a login left by an earlier test in the same sandbox cannot make
     * the page open as logged in.
     */
    @Before
    fun asAGuest() {
        ResumeConstants.userInfo = null // kept in a static across the tests of one sandbox
    }

    /**
     * Any market state other than 1 routes the start here; calling started() right after the
     * launch empties the start queue.
     */
    private fun shell(): MainActivity {
        server.state().marketState = 2
        return startTo(MainActivity::class.java).also { started() }
    }

    /** Opens the tab titled [title] and returns its page. */
    private fun tab(shell: MainActivity, title: String, tag: String): View {
        // viewWithText looks for the title only inside the tab layout, and the !! fails the test
        // at once if no tab carries that title.
        viewWithText(shell.findViewById(R.id.tl_main_tab), title)!!.performClick()
        var page: View? = null
        // A fragment can be found by its tag before it is shown, so the wait also requires
        // isVisible; the page is captured inside the condition, so the view returned is the one
        // that satisfied it.
        waitFor(title) { page = shell.supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.isVisible }?.view; page != null }
        return page!!
    }

    /**
     * The default argument launches a fresh shell, so me() alone opens the page on a new launch,
     * while passing a shell reuses it.
     */
    private fun me(shell: MainActivity = shell()) = tab(shell, "我的", "MeFragment")

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun login(me: View) {
        me.findViewById<View>(R.id.rl_login).performClick()
        waitFor("the WeChat login") { me.text(R.id.tv_name) == "WeChat user" }
    }

    /**
     * generateSequence stops at the first null, so this drains every start queued on the
     * application since the last call and gives an empty list when none is queued.
     */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    /** Taps [id] and returns the screens it starts. */
    private fun tap(page: View, id: Int): List<Intent> {
        page.findViewById<View>(id).performClick()
        return started()
    }

    /**
     * component!! fails the test for an implicit intent, so every start checked here must name its
     * activity class.
     */
    private fun List<Intent>.screens() = map { it.component!!.className }

    @Test
    fun shellOpensWithItsThreeTabs() {
        val shell = shell()
        // texts keeps the order of the views, so this also checks the order of the three tabs.
        assertEquals(listOf("首页", "求职广场", "我的"), texts(shell.findViewById<View>(R.id.tl_main_tab)))
        assertEquals("首页", shell.supportFragmentManager.findFragmentByTag("HomeFragment")!!.view!!.text(R.id.tv_title))
        assertEquals("求职广场", tab(shell, "求职广场", "SquareFragment").text(R.id.tv_title))
        assertEquals("游客", me(shell).text(R.id.tv_name))
    }

    @Test
    fun meLogsInThroughWeChatAndTheUserSurvivesARestart() {
        login(me())
        ResumeConstants.userInfo = null // a new process
        // Only the static was cleared, so a name shown after this new launch must have been read
        // back from the stored user.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val me = me(again)
        assertEquals("WeChat user", me.text(R.id.tv_name))
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.tv_logout).visibility)
    }

    @Test
    fun resumeAndJobOpenOnlyWhenLoggedInCollectAndFeedbackForAnyone() {
        val me = me()
        for (id in listOf(R.id.tv_resume, R.id.tv_job)) {
            // An empty list means a guest's tap starts no screen; the toast is then its only
            // answer.
            assertEquals(emptyList<String>(), tap(me, id).screens())
            assertEquals("请您先登录", ShadowToast.getTextOfLatestToast())
        }
        assertEquals(listOf(CollectActivity::class.java.name), tap(me, R.id.tv_collect).screens())
        assertEquals(listOf(FeedbackActivity::class.java.name), tap(me, R.id.tv_feedback).screens())
        login(me)
        assertEquals(listOf(ResumeActivity::class.java.name), tap(me, R.id.tv_resume).screens())
        assertEquals(listOf(JobActivity::class.java.name), tap(me, R.id.tv_job).screens())
    }

    @Test
    fun aboutOpensAndItsLinksOpenTheAgreementPages() {
        // single() fails unless the tap started exactly one screen.
        val opened = tap(me(), R.id.tv_about).single()
        assertEquals(AboutActivity::class.java.name, opened.component!!.className)
        // The about screen is built from the very intent that was started, so it sees the extras
        // that the page put in.
        val about = Robolectric.buildActivity(AboutActivity::class.java, opened).setup().get().window.decorView
        for ((link, page) in listOf(R.id.tv_protocol1 to "cjtw-user-agreement", R.id.tv_privacy1 to "cjtw-privacy-policy")) {
            val web = tap(about, link).single()
            assertEquals(WebActivity::class.java.name, web.component!!.className)
            assertEquals("http://cdn.example/answer/static-page/$page.html", web.getStringExtra("web_fragment_url_key"))
        }
    }

    @Test
    fun logoutThroughThePromptClearsTheUser() {
        val me = me()
        login(me)
        me.findViewById<View>(R.id.tv_logout).performClick()
        // The prompt reaches the screen through the main looper, so the looper is idled before
        // latestDialog() is read.
        ShadowLooper.idleMainLooper()
        assertRoom(latestDialog()!!.window!!.decorView, R.id.tv_message, R.id.tv_left, R.id.tv_right)
        latestDialog()!!.findViewById<View>(R.id.tv_left).performClick() // 继续使用
        assertEquals("WeChat user", me.text(R.id.tv_name))
        me.findViewById<View>(R.id.tv_logout).performClick()
        latestDialog()!!.findViewById<View>(R.id.tv_right).performClick() // 确认退出
        assertEquals("游客", me.text(R.id.tv_name))
        // A restart reads the user back from storage, so logging out must clear both the static
        // and the stored entry under key_resume_user_obj.
        assertNull(ResumeConstants.userInfo)
        assertEquals("", SharedPreUtil.getString("key_resume_user_obj"))
    }
}
