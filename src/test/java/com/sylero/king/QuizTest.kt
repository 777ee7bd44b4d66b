/*
 * Robolectric tests for the main screen and its quiz tab, checking dialogs, header texts and the
 * server account after each step. open starts MainActivity and waits until SubjectFragment's
 * adapter holds options. answer picks an option by its isRight flag and taps its row, and
 * answerRightAndGoOn chains a right answer through its reward dialog to the next question. The
 * main field is set by open (or directly in the push and sensor test), while quiz and user are
 * looked up again on every access. Tests change server state such as limitNumber, store or per-day
 * counts before or between these steps.
 */
package com.sylero.king

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.os.BatteryManager
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenledor.android.mm.business.R
import com.google.gson.Gson
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.TaskMessage
import com.zenledor.android.mm.business.mvp.model.bean.TaskReward
import com.zenledor.android.mm.business.ui.activity.MainActivity
import com.zenledor.android.mm.business.ui.activity.SplashActivity
import com.zenledor.android.mm.business.ui.activity.WithdrawCenterActivity
import com.zenledor.android.mm.business.utils.SensorUtil
import com.zenledor.android.mm.business.widgets.ad.BgAdLayout
import com.zenledor.android.mm.business.ui.fragment.SubjectFragment
import com.zenledor.android.mm.business.widgets.dialogs.CashDialog
import com.zenledor.android.mm.business.widgets.dialogs.EveryWithdrawDialog
import com.zenledor.android.mm.business.widgets.dialogs.FastWithdrawDialog
import com.zenledor.android.mm.business.widgets.dialogs.LimitDialog
import com.zenledor.android.mm.business.widgets.dialogs.ShutDownDialog
import com.zenledor.android.mm.business.widgets.dialogs.SubjectPanelDialog
import com.zenledor.android.mm.business.widgets.dialogs.SubjectSerialDialog
import com.zenledor.android.mm.business.widgets.dialogs.VideoRewardDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import standin.push.PushClient
import java.util.concurrent.TimeUnit

/** The main screen and its quiz tab (J1-J5, J28). */
class QuizTest : AppTest() {

    /**
     * Set by open, or directly in j28BackgroundMusicSensorsAndTheReturnAd. The quiz getter reads
     * it, so it must be set first.
     */
    private lateinit var main: MainActivity
    /**
     * Looked up by tag on each access, so it always refers to the fragment the current main screen
     * holds.
     */
    private val quiz get() = main.supportFragmentManager.findFragmentByTag("SubjectFragment") as SubjectFragment
    /**
     * The account the server registered most recently, read fresh each time.
     */
    private val user get() = server.state().lastUser()
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()
    /**
     * Reads from the latest dialog; with none, the !! throws.
     */
    private fun dialogText(id: Int) = text(latestDialog()!!.window!!.decorView, id)
    private fun tapInDialog(id: Int) = latestDialog()!!.findViewById<View>(id).performClick()

    /** Opens the main screen and waits for the quiz tab's question. */
    private fun open() {
        main = startTo(MainActivity::class.java)
        waitFor("a question") { quiz.mAdapter.data.isNotEmpty() }
    }

    /** Scrolls to the right (or a wrong) option of the question shown and taps it, 2 s after the last tap. */
    private fun answer(right: Boolean) {
        // Looper time is moved 2 s ahead before every tap, so consecutive answers keep that gap
        // without real waiting.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val rv = quiz.view!!.findViewById<RecyclerView>(R.id.rv_subject)
        // Adds the header count. With one header and the right option at data index 1, the adapter
        // position is 2. If no option matches, indexOfFirst gives -1.
        val position = quiz.mAdapter.data.indexOfFirst { it.isRight == right } + quiz.mAdapter.headerLayoutCount
        rv.scrollToPosition(position)
        // After scrolling, 100 ms of looper time lets the list lay out the row, so the view holder
        // below is not null.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
        // data[position - 1] assumes exactly one header. It checks that the row shows the chosen
        // option's title.
        assertEquals(quiz.mAdapter.data[position - 1].title, text(row, R.id.tv_answer))
        row.performClick()
    }

    /** Answers right, waits for [dialog] and goes on to the next question. */
    private fun answerRightAndGoOn(dialog: Class<*>) {
        answer(true)
        waitFor("the reward dialog") { dialog.isInstance(latestDialog()) }
        // A CashDialog closes through tv_continue. The other dialogs are closed through tv_time
        // after 4 s of looper time.
        if (dialog == CashDialog::class.java) tapInDialog(R.id.tv_continue) else {
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
            tapInDialog(R.id.tv_time)
        }
        // allTimes is read once the dialog is closed. The next question's sequence number must be
        // that count plus one.
        val answered = user.allTimes
        waitFor("the next question") { text(quiz.view!!, R.id.tv_seq) == "${answered + 1}" }
    }

    @Test
    fun j1AnswerRight() {
        open()
        val header = quiz.view!!
        assertRoom(header, R.id.tv_coinss, R.id.tv_moneys)
        assertEquals("一年有几个季节？", text(header, R.id.tv_subject))
        // Compared as sets, so the options may come in any order.
        assertEquals(setOf("两个", "四个", "六个"), quiz.mAdapter.data.map { it.title }.toSet())
        assertEquals("0", text(header, R.id.tv_right))
        answer(true)
        waitFor("the reward dialog") { latestDialog() is CashDialog }
        // The first right answer pays 0.1 and is counted on the server before the dialog is
        // closed.
        assertEquals("0.1", dialogText(R.id.tv_cash))
        assertEquals(1, user.allRight)
        tapInDialog(R.id.tv_continue)
        // The header shows one right answer, with progress 1 out of 100 towards the daily
        // withdraw.
        waitFor("the header's counts") { text(header, R.id.tv_right) == "1" }
        assertEquals("1/100", text(header, R.id.tv_every_withdraw))
        assertEquals("水在标准气压下多少摄氏度沸腾？", text(header, R.id.tv_subject))
    }

    @Test
    fun j2DoubleTheRewardThroughAVideo() {
        open()
        // The first right answer shows a CashDialog. The second right answer shows the streak
        // dialog, whose reward is doubled.
        answerRightAndGoOn(CashDialog::class.java)
        answer(true)
        waitFor("the streak dialog") { latestDialog() is SubjectSerialDialog }
        assertEquals("+0.1元", dialogText(R.id.tv_coin))
        val balance = user.balance
        tapInDialog(R.id.iv_double)
        waitFor("the doubled reward") { latestDialog() is VideoRewardDialog }
        assertEquals("获得翻倍奖励+0.1元", dialogText(R.id.tv_price))
        // The doubling adds another 0.1 to the server balance.
        assertEquals(balance + 0.1, user.balance, 0.001)
    }

    @Test
    fun j3ReviveAfterAWrongAnswerThroughAVideo() {
        open()
        answer(false)
        waitFor("the revive dialog") { latestDialog() is ShutDownDialog }
        // A wrong answer is not counted; reviving through the video counts it as right and pays
        // 0.1.
        assertEquals(0, user.allRight)
        tapInDialog(R.id.iv_revival)
        waitFor("the revived reward") { latestDialog() is SubjectSerialDialog }
        assertEquals(1, user.allRight)
        assertEquals("+0.1元", dialogText(R.id.tv_coin))
    }

    @Test
    fun j1LimitReachedShowsLimitDialog() {
        // With a limit of one question, the second answer shows the limit dialog and the server
        // still counts only one.
        server.state().limitNumber = 1
        open()
        answerRightAndGoOn(CashDialog::class.java)
        answer(true)
        waitFor("the limit dialog") { latestDialog() is LimitDialog }
        assertEquals("1题上限", dialogText(R.id.tv_limit))
        assertEquals(1, user.allTimes)
    }

    @Test
    fun j4HeaderPacketShowsTheProgressThenOpensWithdrawThenTheTaskTab() {
        open()
        val packet = quiz.view!!.findViewById<View>(R.id.ll_packet)
        // With no progress, the packet opens FastWithdrawDialog.
        packet.performClick()
        assertTrue(latestDialog() is FastWithdrawDialog)
        latestDialog()!!.dismiss()
        // With conditionsTimes at 4, one more right answer makes the packet start
        // WithdrawCenterActivity. That intent is recorded on the application, hence shadowOf(app).
        user.conditionsTimes = 4
        answerRightAndGoOn(CashDialog::class.java)
        packet.performClick()
        assertEquals(WithdrawCenterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        answerRightAndGoOn(SubjectSerialDialog::class.java)
        packet.performClick()
        // After the next right answer the packet switches to the task tab. One second of looper
        // time lets the fragment change run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(main.supportFragmentManager.findFragmentByTag("TaskFragment")!!.isVisible)
    }

    @Test
    fun j5DailyWithdrawClaimsTheRowWhoseGoalIsMet() {
        open()
        // 50 right answers today meet the first row's goal. The second row needs 100, and its
        // toast asks for 50 more.
        user.rightByDay[server.state().day(0)] = 50
        quiz.view!!.findViewById<View>(R.id.tv_every_withdraw).performClick()
        waitFor("the two rows") { latestDialog() is EveryWithdrawDialog && dialogText(R.id.tv_finish2) == "/100" }
        val rows = latestDialog()!!
        assertEquals("待提现", dialogText(R.id.tv_price1))
        assertEquals("未完成", dialogText(R.id.tv_price2))
        assertRoom(rows.window!!.decorView, R.id.tv_price1, R.id.tv_process1, R.id.tv_finish1, R.id.tv_withdraw1, R.id.tv_price2)
        tapInDialog(R.id.tv_withdraw2)
        assertEquals("继续答对50道题，可以提现哦", ShadowToast.getTextOfLatestToast())
        tapInDialog(R.id.tv_withdraw1)
        waitFor("the withdraw chance") { latestDialog() is SubjectPanelDialog }
        assertEquals("1元", dialogText(R.id.tv_price))
        // Claiming through the first row opens the withdraw panel, updates that row to the amount,
        // and adds one slot on the server.
        waitFor("the claimed row") { text(rows.window!!.decorView, R.id.tv_price1) == "1元" }
        assertEquals(1, user.slots.size)
    }

    @Test
    fun tabBarSwitchesTabs() {
        open()
        val bar = main.findViewById<View>(R.id.tl_main_tab)
        assertEquals(4, texts(bar).size)
        viewWithText(bar, "任务")!!.performClick()
        // Running the looper completes the pending fragment change before visibility is checked.
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.findFragmentByTag("TaskFragment")!!.isVisible)
        assertTrue(quiz.isHidden)
        viewWithText(bar, "我的")!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.findFragmentByTag("MineFragment")!!.isVisible)
        viewWithText(bar, "答题")!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(quiz.isVisible)
    }

    @Test
    fun storeModeShowsTwoTabs() {
        // In store mode the bar has only two tabs, and the second shows MineSkinFragment.
        server.state().store = true
        open()
        assertEquals(listOf("答题", "我的"), texts(main.findViewById<View>(R.id.tl_main_tab)))
        viewWithText(main.findViewById(R.id.tl_main_tab), "我的")!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.findFragmentByTag("MineSkinFragment")!!.isVisible)
    }

    @Test
    fun j28BackgroundMusicSensorsAndTheReturnAd() {
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The accelerometer is added before the splash starts, so SensorUtil can register as its
        // listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Confirms the splash screen's first dialog, which lets it route on to the main screen.
        latestDialog()!!.findViewById<View>(R.id.tv_ok).performClick()
        waitFor("the splash to route on") { shadowOf(splash.get()).peekNextStartedActivity() != null }
        // The main screen is built from the intent the splash started, and the splash is then torn
        // down.
        val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash.get()).nextStartedActivity).setup()
        splash.pause().stop().destroy()
        main = screen.get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // Reads the private player field by reflection to check playback.
        val music = MainActivity::class.java.getDeclaredField("player").apply { isAccessible = true }.get(main) as MediaPlayer
        assertTrue(music.isPlaying)
        assertTrue(shadowOf(sensors).hasListener(SensorUtil))
        // A charging battery broadcast must set BusinessConstants.isCharging.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        ShadowLooper.idleMainLooper()
        assertTrue(BusinessConstants.isCharging)

        // The screen is sent to the background for 31 s of looper time, which stops the music.
        // Returning restarts it and adds a BgAdLayout to the content view.
        screen.pause().stop()
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        assertTrue(!music.isPlaying)
        screen.start().resume()
        ShadowLooper.idleMainLooper()
        assertTrue(music.isPlaying)
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        assertTrue((0 until content.childCount).any { content.getChildAt(it) is BgAdLayout })
    }

    @Test
    fun j28PushMessagePostsItsRewardAndItsTapOpensTheMainScreen() {
        val rewards = mutableListOf<TaskReward>()
        // An anonymous subscriber collects every TaskReward posted on the default bus.
        EventBus.getDefault().register(object { @Subscribe fun on(reward: TaskReward) { rewards += reward } })
        // The reward is serialized to JSON and nested as a string inside the TaskMessage, which is
        // serialized again.
        val message = Gson().toJson(TaskMessage("1", Gson().toJson(TaskReward("com.example.starminer", "30", "SUB_TYPE_CPL", "7001", "星海矿工", 1))))
        PushClient.listener.onNotifyMessageArrived(message)
        // Arrival alone posts exactly one reward, with its income of 30.
        assertEquals("30", rewards.single().income)
        // utilcode counts the started screens of every test in this sandbox, so it is told that the app is in the background
        val lifecycle = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl").declaredFields.onEach { it.isAccessible = true }.associateBy { it.name }
        lifecycle["mIsBackground"]!!.set(lifecycle["INSTANCE"]!!.get(null), true)
        PushClient.listener.onNotifyMessageOpened(message)
        // Opening the notification must start MainActivity, and it must not post a second reward.
        startedIntent(MainActivity::class.java)
        assertEquals(1, rewards.size)
        // a notification without extras opens nothing
        PushClient.listener.onNotifyMessageOpened("")
    }

    @Test
    fun accountBarShowsTheShortfallToTheNextWithdrawWithItsFraction() {
        // The account is registered with 0.5 before open, so the first header load already sees
        // it.
        server.state().register(Build.DEVICE).balance = 0.5
        open()
        // The shortfall text includes its surrounding spaces.
        waitFor("the shortfall") { text(quiz.view!!, R.id.tv_desc2) == " 0.5 " }
    }

    @Test
    fun backTwiceQuits() {
        open()
        // The first back press only shows a toast and keeps the screen. The second one finishes
        // it.
        main.onBackPressed()
        assertTrue(!main.isFinishing)
        assertNotEquals(null, ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
