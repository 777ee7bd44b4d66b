/*
 * Drives the coin features end to end against the backend. MoneyTest adds helpers that wait for
 * views, dialogs and toasts by running the main looper through waitFor. CoinsTest starts the app
 * to MainActivity, taps through the screens and checks both the UI and the server's user record.
 * Tests set gold or timers on the server's last user after the start. Dialog lookups take the
 * latest showing instance of a type, because an interstitial may cover it.
 */
package com.sylero.king

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.robinhood.ticker.TickerView
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.ui.activity.CashActivity
import com.zenledor.android.mm.business.ui.activity.MainActivity
import com.zenledor.android.mm.business.ui.activity.WebActivity
import com.zenledor.android.mm.business.utils.TimeUtil
import com.zenledor.android.mm.business.widgets.dialogs.CoinRewardDialog
import com.zenledor.android.mm.business.widgets.dialogs.PacketCoinDialog
import com.zenledor.android.mm.business.widgets.dialogs.PacketDialog
import com.zenledor.android.mm.business.widgets.dialogs.PacketListDialog
import com.zenledor.android.mm.business.widgets.dialogs.PacketOpenDialog
import com.zenledor.android.mm.business.widgets.dialogs.TimePacketDialog
import com.zenledor.android.mm.business.widgets.dialogs.VideoRewardDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Helpers of the coin and task tests. */
abstract class MoneyTest : AppTest() {

    /**
     * A getter, so each use asks the server state for its last user again.
     */
    val user get() = server.state().lastUser()

    fun tap(root: View, id: Int): Boolean {
        // Waits until the view exists and isShown, which needs it and every ancestor to be
        // visible, so the click never reaches a hidden or not-yet-inflated view; returns
        // performClick's result.
        waitFor("view ${root.resources.getResourceEntryName(id)}") { root.findViewById<View>(id)?.isShown == true }
        return root.findViewById<View>(id).performClick()
    }

    fun tapText(activity: Activity, text: String) = viewWithText(activity.window.decorView, text)!!.performClick()

    /** The latest showing [D]; a random interstitial may show over it. */
    inline fun <reified D : Dialog> dialog(what: String = D::class.java.simpleName): D {
        // Waits for any showing dialog of type D, then takes the last match in the shown list,
        // which is the most recently shown one; reified D lets the is-check see the type at run
        // time.
        waitFor(what) { ShadowDialog.getShownDialogs().any { it is D && it.isShowing } }
        return ShadowDialog.getShownDialogs().last { it is D && it.isShowing } as D
    }

    fun toastAfter(what: String, act: () -> Unit): String {
        // Clears earlier toasts so that a toast from a previous step cannot satisfy the wait
        // below.
        ShadowToast.reset()
        act()
        waitFor(what) { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast().toString()
    }

    /** Taps item [index] of the visible list [list] once it has been laid out. */
    fun tapItem(list: RecyclerView, index: Int) {
        // Scrolls first because a RecyclerView only binds holders for positions it lays out;
        // findViewHolderForAdapterPosition stays null until a layout pass binds index.
        list.scrollToPosition(index)
        waitFor("list item $index") { list.findViewHolderForAdapterPosition(index) != null }
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    /** The screen [from] started, created and resumed. */
    fun <T : Activity> opened(from: Activity, screen: Class<T>): T {
        // Reads the intent started by this activity rather than by the application, and checks its
        // class before building; a null intent fails assertEquals with a null class name.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, next?.component?.className)
        return Robolectric.buildActivity(screen, next).setup().get()
    }

    fun text(root: Dialog, id: Int) = root.findViewById<TextView>(id).text.toString()
}

/** Timed gold, hourly packet, answer-gift packets, gold-to-cash (J6, J7, J8, J16). */
class CoinsTest : MoneyTest() {

    /** Waits for the screen the app starts next and checks that it is WebActivity on the clotfun "horse" page. */
    private fun clotfunPageOpens() {
        // The page address is searched for in the string form of the intent extras, so it only has
        // to appear somewhere among them.
        assertTrue(startedIntent(WebActivity::class.java).extras.toString().contains("https://interaction.clotfun.online/horse?"))
    }

    /** Starts the app with [gold] and opens CashActivity from the mine tab. */
    private fun cashScreen(gold: Int): Activity {
        val main = startTo(MainActivity::class.java)
        // Set on the server after the start; the cash screen must then show this amount, as the
        // conversion tests wait for.
        user.gold = gold
        tapText(main, "我的")
        tap(main.window.decorView, R.id.ll_cash)
        return opened(main, CashActivity::class.java)
    }

    @Test
    fun j6TimedGold() {
        val main = startTo(MainActivity::class.java)
        tapText(main, "我的")
        val gold = user.gold
        tap(main.window.decorView, R.id.ll_time)
        val dialog = dialog<PacketCoinDialog>()
        // Opening the timed packet credits 100 gold on the server before any video is played.
        waitFor("the timed gold") { user.gold == gold + 100 }
        // Waits until TimeUtil's countdown text no longer reads the ready label, meaning the next
        // timed packet is counting down.
        waitFor("the countdown") { TimeUtil.timeString != "领取" }
        tap(dialog.window!!.decorView, R.id.ll_receive)
        // The video bonus brings the shown total to 400: the 100 from opening plus 300 more, which
        // matches the server balance checked next.
        waitFor("the video bonus") { text(dialog, R.id.tv_gold) == "400金币" }
        assertEquals(gold + 400, user.gold)
        // A second tap on receive after the bonus leads to the clotfun page instead; a later tap
        // on the timer is refused as too early.
        tap(dialog.window!!.decorView, R.id.ll_receive)
        clotfunPageOpens()
        assertEquals("未到领取时间", toastAfter("the refusal") { tap(main.window.decorView, R.id.ll_time) })
    }

    @Test
    fun timedGoldFromTheAccountBarWhileThePacketWaits() {
        val main = startTo(MainActivity::class.java)
        // Moves the hourly packet an hour ahead, in epoch seconds, so the task tab's cash icon
        // opens the waiting-packet dialog.
        user.hongbaoAt = System.currentTimeMillis() / 1000 + 3600
        tapText(main, "任务")
        waitFor("the task tab") { main.supportFragmentManager.findFragmentByTag("TaskFragment")?.view != null }
        val gold = user.gold
        // The task fragment's view is found by its tag once the tab has been selected and the wait
        // above has seen it.
        tap(main.supportFragmentManager.findFragmentByTag("TaskFragment")!!.view!!, R.id.gif_cash)
        tap(dialog<TimePacketDialog>().window!!.decorView, R.id.tv_receive)
        dialog<PacketCoinDialog>()
        waitFor("the timed gold") { user.gold == gold + 100 }
    }

    @Test
    fun j7HourlyPacket() {
        val main = startTo(MainActivity::class.java)
        val lottie = main.findViewById<View>(R.id.lottie_packet)
        waitFor("the open packet") { lottie.visibility == View.VISIBLE && lottie.isShown }
        val before = user.balance
        lottie.performClick()
        tap(dialog<PacketOpenDialog>().window!!.decorView, R.id.rl_open)
        // The packet dialog shows, for example, 0.35元; stripping the unit gives 0.35, which must
        // equal the server's balance increase to within 1e-9.
        val amount = text(dialog<PacketDialog>(), R.id.tv_cash).removeSuffix("元").toDouble()
        assertTrue(amount > 0)
        assertEquals(before + amount, user.balance, 1e-9)
        // After opening, the lottie is hidden while the next hourly packet counts down.
        waitFor("the next packet's countdown") { lottie.visibility == View.GONE }
        tap(dialog<PacketDialog>().window!!.decorView, R.id.iv_close)
        clotfunPageOpens()
    }

    @Test
    fun j8AnswerGiftPackets() {
        val main = startTo(MainActivity::class.java)
        waitFor("the account bar") { main.findViewById<View>(R.id.iv_packet).isShown }
        tap(main.window.decorView, R.id.iv_packet)
        val list = dialog<PacketListDialog>()
        val gold = user.gold
        // Opens the first gift packet, worth 30 gold; the credit is already on the server when the
        // reward dialog shows.
        tapItem(list.findViewById(R.id.rv_packet), 0)
        val reward = dialog<CoinRewardDialog>()
        assertEquals(gold + 30, user.gold)
        assertEquals("30", reward.findViewById<TickerView>(R.id.tv_reward_num).text)
        assertEquals("金币", text(reward, R.id.tv_unit))
        // Checks that the unit and double labels each fit on one line with the device's font
        // metrics.
        assertRoom(reward.window!!.decorView, R.id.tv_unit, R.id.tv_double)
        tap(reward.window!!.decorView, R.id.tv_double)
        dialog<VideoRewardDialog>()
        // Doubling through the video adds another 30, so the total is 60 over the start.
        waitFor("the doubled gift") { user.gold == gold + 60 }
    }

    @Test
    fun j16GoldToCash() {
        val cash = cashScreen(2500)
        val balance = cash.findViewById<TextView>(R.id.tv_cash)
        // Waits for the screen to show the 2500 set on the server before reading the cash balance.
        waitFor("the balances") { cash.findViewById<TextView>(R.id.tv_gold).text == "2500" }
        val before = balance.text.toString()
        tap(cash.window.decorView, R.id.tv_play)
        val packet = dialog<PacketDialog>()
        // The conversion takes 1000 gold, so 2500 becomes 1500, and the packet dialog shows the
        // server's new cash balance.
        assertEquals(1500, user.gold)
        assertEquals("${user.balance}元", text(packet, R.id.tv_cash))
        waitFor("the new balance") { balance.text.toString() == "${user.balance}" }
        assertNotEquals(before, balance.text.toString())
    }

    @Test
    fun goldToCashWithTooLittleGoldShowsTheRefusal() {
        // 999 is one below the 1000 gold the conversion takes, so the tap is refused and no gold
        // is taken.
        val cash = cashScreen(999)
        assertEquals("金币不足", toastAfter("the refusal") { tap(cash.window.decorView, R.id.tv_play) })
        assertEquals(999, user.gold)
    }
}
