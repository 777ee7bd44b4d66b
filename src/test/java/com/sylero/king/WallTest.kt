package com.sylero.king

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.ui.activity.HighTaskDetailActivity
import com.zenledor.android.mm.business.ui.activity.HighTaskListActivity
import com.zenledor.android.mm.business.ui.activity.HighTaskProcessActivity
import com.zenledor.android.mm.business.ui.activity.HighTaskSubmitActivity
import com.zenledor.android.mm.business.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Task walls, high-price tasks and the Midong task pages, opened by their routes from the running app. */
class WallTest : AppTest() {

    /** The screen the app started last, created and resumed. */
    private fun <T : Activity> opened(screen: Class<T>): T {
        var next: Intent? = null
        waitFor("${screen.simpleName} to open") {
            next = shadowOf(app).nextStartedActivity
            next != null
        }
        assertEquals(screen.name, next!!.component!!.className)
        return Robolectric.buildActivity(screen, next).setup().get()
    }

    private fun <T : Activity> route(from: Activity, path: String, screen: Class<T>): T {
        ARouter.getInstance().build(path).navigation(from)
        return opened(screen)
    }

    private fun shows(a: Activity, text: String) = texts(a).any { it.contains(text) }

    /** Taps the list row showing [text]. */
    private fun tapRow(a: Activity, text: String) {
        waitFor("a row with $text") { viewWithText(a.window.decorView, text) != null }
        var v: View = viewWithText(a.window.decorView, text)!!
        while (v.parent !is RecyclerView) v = v.parent as View
        v.performClick()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun highPriceTaskIsTakenUploadedSubmittedSeenInProgressAndCancelled() {
        val main = startTo(MainActivity::class.java)
        val list = route(main, "/business/HighTaskListActivity", HighTaskListActivity::class.java)
        tapRow(list, "记账助手注册")
        val detail = opened(HighTaskDetailActivity::class.java)
        waitFor("the task's award") { shows(detail, "+3元") }
        detail.findViewById<View>(R.id.tv_apply).performClick()
        waitFor("the task taken") { toast() == "任务领取成功" && detail.findViewById<View>(R.id.ll_apply).visibility == View.VISIBLE }

        detail.findViewById<View>(R.id.ll_submit).performClick()
        val submit = opened(HighTaskSubmitActivity::class.java)
        waitFor("the form") { submit.findViewById<RecyclerView>(R.id.rv_high).childCount >= 2 }
        submit.findViewById<View>(R.id.ll_submit).performClick()
        assertEquals("请上传图片", toast())
        submit.findViewById<View>(R.id.iv_upload).performClick()
        val picker = shadowOf(app).nextStartedActivity
        val shot = File(app.cacheDir, "shot.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        shadowOf(submit).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("selectItems", arrayListOf(shot.path)))
        waitFor("the screenshot uploaded") { submit.findViewById<View>(R.id.tv_upload).visibility != View.VISIBLE }
        submit.findViewById<EditText>(R.id.ed_submit).setText("13800000000")
        submit.findViewById<View>(R.id.ll_submit).performClick()
        waitFor("the submission") { submit.isFinishing && detail.isFinishing }
        assertEquals("提交成功", toast())

        list.findViewById<View>(R.id.iv_progress).performClick()
        val progress = opened(HighTaskProcessActivity::class.java)
        waitFor("the task under review") { shows(progress, "记账助手注册") }

        tapRow(list, "阅读打卡七天")
        val other = opened(HighTaskDetailActivity::class.java)
        waitFor("the detail") { shows(other, "+5元") }
        other.findViewById<View>(R.id.tv_apply).performClick()
        waitFor("the task taken") { other.findViewById<View>(R.id.ll_apply).visibility == View.VISIBLE }
        other.findViewById<View>(R.id.tv_cancel).performClick()
        waitFor("the task given up") { other.isFinishing }
        assertEquals("任务放弃成功", toast())
    }
}
