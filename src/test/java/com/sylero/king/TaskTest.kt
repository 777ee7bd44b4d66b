package com.sylero.king

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.Account
import com.robinhood.ticker.TickerView
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.ui.activity.CashActivity
import com.zenledor.android.mm.business.ui.activity.InvitationActivity
import com.zenledor.android.mm.business.ui.activity.MainActivity
import com.zenledor.android.mm.business.ui.activity.WithdrawCenterActivity
import com.zenledor.android.mm.business.ui.adapter.SubjectTaskAdapter
import com.zenledor.android.mm.business.web.activity.BrWebViewActivity
import com.zenledor.android.mm.business.widgets.combinates.panelView.LuckyMonkeyPanelView
import com.zenledor.android.mm.business.widgets.dialogs.CoinRewardDialog
import com.zenledor.android.mm.business.widgets.dialogs.TaskPacketDialog
import com.zenledor.android.mm.business.widgets.dialogs.VideoRewardDialog
import com.zenledor.android.mm.business.widgets.dialogs.WithdrawPanelDialog
import com.zenledor.android.mm.business.widgets.dialogs.WithdrawRewardDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The task tab's career tasks and lucky withdraw wheel, daily tasks, daily sign-in (J9, J10, J11). */
class TaskTest : MoneyTest() {

    /**
     * Both fields are set by taskTab; reading either one before it runs throws.
     */
    private lateinit var main: MainActivity
    private lateinit var list: RecyclerView

    /** Starts the app, gives the user [setup] and opens the task tab, on its right list if [daily]. */
    private fun taskTab(daily: Boolean = false, setup: Account.() -> Unit = {}) {
        main = startTo(MainActivity::class.java)
        // The account is changed after the start but before the tab opens, so the tab's first load
        // sees the change.
        user.setup()
        tapText(main, "任务")
        // The ?: 0 covers the time before the list or its adapter exists; more than two rows
        // counts as loaded.
        waitFor("the career list") { main.findViewById<RecyclerView>(R.id.rv_task)?.adapter?.itemCount ?: 0 > 2 }
        list = main.findViewById(R.id.rv_task)
        // The right tab switches the same RecyclerView to the daily list, so list stays valid
        // after the switch.
        if (daily) tap(main.window.decorView, R.id.rl_right_tab)
        // The daily list must also show a receive button, which j11 uses for the sign-in.
        waitFor("the list") { list.adapter!!.itemCount > 2 && (!daily || list.findViewById<View>(R.id.tv_receive) != null) }
    }

    /**
     * A hidden badge reads as an empty string, so an empty result means that nothing is waiting to
     * be claimed.
     */
    private fun badge(id: Int) = main.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }

    /** Pays [tap]'s reward, then its double through the video stand-in: the amount shown each time. */
    private fun claimAndDouble(tap: () -> Unit): Double {
        val cash = user.balance
        tap()
        val reward = dialog<CoinRewardDialog>()
        val amount = reward.findViewById<TickerView>(R.id.tv_reward_num).text.toDouble()
        // The 1e-9 tolerance absorbs rounding in the sum, for example a balance of 1.1 plus a
        // reward of 0.2.
        assertEquals(cash + amount, user.balance, 1e-9)
        tap(reward.window!!.decorView, R.id.tv_double)
        dialog<VideoRewardDialog>()
        // Doubling pays the same amount once more, so the balance ends at cash + 2 × amount; with
        // 0.2 shown, that is 0.4 above the start.
        waitFor("the double") { Math.abs(user.balance - cash - 2 * amount) < 1e-9 }
        return amount
    }

    @Test
    fun j9CareerTasks() {
        // With allRight at 5, the left badge must count exactly one task that can be claimed.
        taskTab { allRight = 5 }
        assertEquals(listOf("累计答对5道题", "连续答对5道题", "累计答题20道", "累计答对50道题"),
            (list.adapter as SubjectTaskAdapter).data.map { it.title })
        assertEquals("1", badge(R.id.tv_left_number))
        assertEquals(0.2, claimAndDouble { tapItem(list, 1) }, 1e-9)
        // A second tap on the same row must pay nothing and answer only with a toast.
        assertEquals("奖励已领取", toastAfter("the second claim") { tapItem(list, 1) })
        assertEquals("", badge(R.id.tv_left_number))
        tapItem(list, 3)
        // Tapping an unfinished task leaves the tab, so the task fragment ends up hidden.
        waitFor("the quiz tab") { main.supportFragmentManager.findFragmentByTag("TaskFragment")!!.isHidden }
    }

    @Test
    fun j9LuckyWithdrawWheel() {
        // One draw and 20 answers open the wheel panel; with 5 answers the same button opens the
        // withdraw center, as the last test shows.
        taskTab { draws = 1; conditionsTimes = 20 }
        tap(list, R.id.gif_withdraw)
        val panel = dialog<WithdrawPanelDialog>()
        val gold = user.gold
        tap(panel.window!!.decorView, R.id.tv_withdraw_start)
        val reward = dialog<WithdrawRewardDialog>()
        // The server picks the draw, so the test infers its type: 500 more gold means type 2, a
        // last slot priced "1" means type 3, and any other outcome means type 1.
        val drawType = when {
            user.gold == gold + 500 -> 2
            user.slots.last().price == "1" -> 3
            else -> 1
        }
        val wheel = panel.findViewById<LuckyMonkeyPanelView>(R.id.panView)
        // mCurrent is private, so it is read through reflection to see where the wheel stopped.
        val slot = LuckyMonkeyPanelView::class.java.getDeclaredField("mCurrent").apply { isAccessible = true }
        assertFalse(wheel.isGameRunning)
        // Each draw type must stop on its own slot: type 1 on 3, type 2 on 0 and type 3 on 7.
        assertEquals(mapOf(1 to 3, 2 to 0, 3 to 7)[drawType], slot.getInt(wheel))
        assertEquals(if (drawType == 2) "继续答题" else "去提现", text(reward, R.id.tv_continue))
        // Cash draws show the price split across two views, so a price of 1 reads as "1" followed
        // by the unit.
        if (drawType != 2) assertEquals("${user.slots.last().price}元", text(reward, R.id.tv_cash) + text(reward, R.id.tv_unit))
        assertRoom(reward.window!!.decorView, R.id.tv_title, R.id.tv_cash, R.id.tv_continue)
        // The draw spends the answer count, so it drops back to 0.
        assertEquals(0, user.conditionsTimes)
    }

    @Test
    fun j10DailyTasks() {
        // Three counts under t7 make one daily task claimable, which the right badge shows as 1.
        taskTab(daily = true) { todayCount["t7"] = 3 }
        assertEquals("1", badge(R.id.tv_right_number))
        assertEquals(0.05, claimAndDouble { tapItem(list, 3) }, 1e-9)
        waitFor("the badge") { badge(R.id.tv_right_number) == "" }
        val web = BrWebViewActivity::class.java.name
        // Web pages all open in BrWebViewActivity, so they are told apart by the part of their url
        // extra from the '#' on.
        val screens = mapOf(2 to CashActivity::class.java.name, 4 to "$web#/lotto", 5 to "$web#/wheel",
            6 to InvitationActivity::class.java.name, 7 to WithdrawCenterActivity::class.java.name)
        for ((position, screen) in screens) {
            tapItem(list, position)
            val started = shadowOf(main).nextStartedActivity
            // A start whose url ends in #/lotto yields the class name plus #/lotto; a start
            // without a url adds nothing to the class name.
            assertEquals(screen, started.component!!.className + (started.getStringExtra("url")?.let { "#" + it.substringAfter("#") } ?: ""))
        }
        tapItem(list, 1)
        // Row 1 leads to the quiz, as the unfinished career task does.
        waitFor("the quiz tab") { main.supportFragmentManager.findFragmentByTag("TaskFragment")!!.isHidden }
    }

    @Test
    fun j11DailySignIn() {
        taskTab(daily = true)
        val receive = list.findViewById<View>(R.id.tv_receive)
        claimAndDouble { receive.performClick() }
        // This is the balance after the doubled sign-in; a repeated sign-in must leave it exactly
        // unchanged.
        val cash = user.balance
        // The app's own answer, or the server's when a sign list fetched before the double comes back late
        assertTrue(toastAfter("the second sign-in") { receive.performClick() } in setOf("未到领奖时间", "奖励已领取"))
        assertEquals(cash, user.balance, 0.0)
    }

    @Test
    fun careerPacketTaskPaysInsideItsPacket() {
        // With allRight at 50, the fourth career task pays through a packet dialog instead of the
        // coin dialog.
        taskTab { allRight = 50 }
        val cash = user.balance
        tapItem(list, 4)
        val packet = dialog<TaskPacketDialog>()
        tap(packet.window!!.decorView, R.id.rl_open)
        // The amount becomes visible only after the packet is opened.
        waitFor("the amount") { packet.findViewById<View>(R.id.ll_packet).isShown }
        assertEquals("1.0", text(packet, R.id.tv_price))
        // There is no doubling step here, so the balance rises only by the 1.0 shown.
        assertEquals(cash + 1.0, user.balance, 1e-9)
    }

    @Test
    fun wheelAtTheFirstTargetOpensTheWithdrawCenter() {
        // With conditionsTimes at 5, the wheel button opens the withdraw center directly instead
        // of the panel.
        taskTab { conditionsTimes = 5 }
        tap(list, R.id.gif_withdraw)
        assertEquals(WithdrawCenterActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
