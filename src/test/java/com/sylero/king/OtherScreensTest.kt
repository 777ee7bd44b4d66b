/*
 * Robolectric tests that drive the app's secondary screens against the in-process server and check
 * the server-side account or the screen after each action. Each test registers an account with
 * start, opens a screen through ARouter with open, and builds the activity that this started with
 * next. It then taps views and polls with waitFor until the server account or the screen shows the
 * expected result. The user field set by start and the server's clockOffsetMs are shared state.
 * Because open defaults its from argument to start(), a test that opens without starting first
 * still gets a freshly registered user.
 */
package com.sylero.king

import android.app.Activity
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Account
import backend.OtherRoutes
import com.alibaba.android.arouter.launcher.ARouter
import com.robinhood.ticker.TickerView
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.ui.activity.MainActivity
import com.zenledor.android.mm.business.ui.activity.PacketActivity
import com.zenledor.android.mm.business.ui.activity.WebActivity
import com.zenledor.android.mm.business.widgets.combinates.panelView.LuckyMonkeyPanelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Screens of other versions (O6-O17, O20): each opens through its route from the running app and does its job against the server. */
class OtherScreensTest : AppTest() {

    /**
     * Assigned only in start, so a test must call start, or open with its default argument, before
     * reading it, or lateinit throws.
     */
    private lateinit var user: Account

    /** Starts the app as the user of this device, with that gold and balance. */
    private fun start(gold: Int = 0, balance: Double = 0.0): Activity {
        // The account is registered and its gold and balance are set before startTo, so the main
        // screen is created against an account that already holds these amounts.
        user = server.state().register(Build.DEVICE).also { it.gold = gold; it.balance = balance }
        return startTo(MainActivity::class.java)
    }

    /** Opens [path] from [from] through ARouter and creates the started screen. */
    private fun open(path: String, from: Activity = start()): Activity {
        // Under Robolectric, navigation only records the outgoing intent on the source activity,
        // and next turns that intent into a live screen.
        ARouter.getInstance().build(path).navigation(from)
        // open(path) with no second argument evaluates start() first, so it also resets user to a
        // new account.
        return next(from)
    }

    private fun next(from: Activity): Activity {
        // nextStartedActivity removes the intent it returns. A second call without a new start
        // returns null, and component!! then fails.
        val intent = shadowOf(from).nextStartedActivity
        // The activity class comes from the intent's component name. setup() runs create, start
        // and resume, so the screen is showing and its loads have begun.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /**
     * performClick returns false when the view has no click listener, so this fails the test
     * instead of silently doing nothing.
     */
    private fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Yields an empty list when there is no dialog or it is no longer showing, so waitFor blocks
     * can poll it safely.
     */
    private fun dialogTexts() = latestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) } ?: emptyList()

    /**
     * Requires a latest dialog; with none, the !! throws.
     */
    private fun reward() = latestDialog()!!.findViewById<TickerView>(R.id.tv_reward_num).text

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Returns null for a position that has not been laid out, so the list must have rendered that
     * row first.
     */
    private fun item(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun turntableSpinPaysTheServersPrizeAndTheBoxOpensAtFiveSpins() {
        val main = start()
        // Four spins are already counted for today, so the spin below is the fifth, which the box
        // check at the end depends on.
        user.todayCount["wheel"] = 4
        val wheel = open("/business/TurntableLotteryActivity", main)
        // Waits for the remaining-count text showing 96 before tapping, so the taps act on loaded
        // data.
        waitFor("the draws") { wheel.text(R.id.tv_lottery_left) == "剩余次数96次" }
        wheel.tap(R.id.iv_gift1)
        wheel.tap(R.id.iv_lottery)
        // Both gold and the count dropping to 95 are awaited, so prize is read only after the spin
        // has settled on both sides.
        waitFor("the spin's prize") { user.gold > 0 && wheel.text(R.id.tv_lottery_left) == "剩余次数95次" }
        val prize = user.gold
        assertTrue(prize in listOf(10, 20, 30, 50, 80, 100))
        // The dialog check runs only if a reward dialog is still showing; its ticker must match
        // the gold paid.
        latestDialog()?.takeIf { it.isShowing }?.findViewById<TickerView>(R.id.tv_reward_num)?.let { assertEquals("$prize", it.text) }
        // Both boxes are tapped. With box30 absent and exactly 100 added, only the five-spin box
        // paid.
        wheel.tap(R.id.iv_gift2)
        wheel.tap(R.id.iv_gift1)
        waitFor("the five-spin box") { user.gold == prize + 100 }
        assertTrue(user.todayDone.contains("box5") && !user.todayDone.contains("box30"))
    }

    @Test
    fun scratchCardPaysWhatTheServerDealt() {
        val main = start()
        val cards = open("/business/GglActivity", main)
        val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the list reports three cards left; it should drop to two at the end.
        waitFor("the cards") { "剩余刮刮卡：3张" in texts(cards) }
        // Clicking the row at adapter position 1 starts the card screen, which next picks up.
        item(list, 1).performClick()
        val card = next(cards)
        // The last price label gains its leading "+" once the dealt amounts have loaded.
        waitFor("the card") { card.text(R.id.tv_price_6).startsWith("+") }
        // drop(1) removes the sign, so "+30" becomes 30. These are the amounts the paid prize must
        // come from.
        val golds = listOf(R.id.tv_price_2, R.id.tv_price_3, R.id.tv_price_4, R.id.tv_price_5, R.id.tv_price_6).map { card.text(it).drop(1).toInt() }
        val mask = card.findViewById<View>(R.id.guaview)
        val area = card.findViewById<View>(R.id.recyclerView_gua)
        // Window locations of the scratch area and the mask; their difference converts points of
        // the area into the mask's own coordinates.
        val at = IntArray(2).also { area.getLocationInWindow(it) }
        val me = IntArray(2).also { mask.getLocationInWindow(it) }
        // An 11 by 11 grid from the area's top-left to its bottom-right corner. Only the first
        // event is DOWN and the rest are MOVE, so it is one continuous stroke. For example, col 5
        // gives x = offset + width * 5 / 10.
        for (row in 0..10) for (col in 0..10) {
            val action = if (row + col == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] - me[0] + area.width * col / 10f, at[1] - me[1] + area.height * row / 10f, 0))
        }
        waitFor("the prize") { user.gold > 0 && latestDialog()?.isShowing == true }
        assertTrue(user.gold in golds)
        val prize = user.gold
        assertEquals("$prize", reward())
        // The double button must end with exactly twice the first prize in gold.
        latestDialog()!!.findViewById<View>(R.id.rl_double).performClick()
        waitFor("the doubled prize") { user.gold == 2 * prize }
        // A fresh list screen reflects the used card: three left becomes two.
        val again = open("/business/GglActivity", main)
        waitFor("the list without that card") { "剩余刮刮卡：2张" in texts(again) }
    }

    @Test
    fun idiomAnswersAreCheckedByTheServer() {
        // No start call here, so the default argument registers the user.
        val idiom = open("/business/IdiomActivity")
        val answers = idiom.findViewById<RecyclerView>(R.id.rv_answer)
        // Waits for the full daily count of 20 and all four answer rows.
        waitFor("the first idiom") { "今日剩于答题次数：20" in texts(idiom) && answers.childCount == 4 }
        item(answers, 1).performClick()
        waitFor("the wrong answer") { latestDialog()?.isShowing == true }
        assertTrue("很遗憾，答错了" in texts(latestDialog()!!.window!!.decorView))
        // A wrong answer pays no gold and leaves the crossword counter at 0.
        assertEquals(listOf(0, 0), listOf(user.gold, OtherRoutes.of(user).crossword))
        latestDialog()!!.findViewById<View>(R.id.tv_lottery_again).performClick()
        // The next idiom must show at position 1 and more than 1100 ms must have passed since the
        // retry click, so the following tap is not made too early.
        val clicked = System.currentTimeMillis()
        waitFor("the second idiom") { item(answers, 1).let { texts(it) == listOf("添") } && System.currentTimeMillis() - clicked > 1100 }
        item(answers, 1).performClick()
        // A right answer pays 20 gold and shows its reward dialog.
        waitFor("the right answer") { user.gold == 20 && latestDialog()?.isShowing == true }
        assertEquals("20", reward())
        // One right answer is counted, and the daily count has fallen from 20 to 18, once for each
        // answer given.
        assertEquals(listOf("累计答对1/20", "今日剩于答题次数：18"), listOf(idiom.text(R.id.tv_progress), idiom.text(R.id.tv_surplus)))
    }

    @Test
    fun walkStepsAreExchangedAndTheirBubblesClaimed() {
        val main = start()
        val walk = open("/business/WalkActivity", main)
        // The first bubble shows 520 steps' worth of gold once the screen has loaded.
        waitFor("the steps") { walk.text(R.id.tv_gold_1) == "520" }
        walk.tap(R.id.ll_gold_1)
        // Exchanging pays the 520 and hides that bubble.
        waitFor("the exchange") { user.gold == 520 && walk.findViewById<View>(R.id.ll_gold_1).visibility == View.GONE }
        walk.tap(R.id.ll_gold_2)
        // The second bubble adds 20, so 520 + 20 = 540.
        waitFor("the first bubble") { user.gold == 540 }
        // A ":" in the third bubble means it shows a countdown, so tapping it must be refused with
        // a toast.
        waitFor("the second bubble's wait") { walk.text(R.id.tv_gold_3).contains(":") }
        walk.tap(R.id.ll_gold_3)
        assertEquals("还未到金币领取的时间，请继续走路哦", toast())
        // Moves the server clock 30 minutes (1_800_000 ms) ahead, and a fresh screen then shows
        // the third bubble as ready.
        server.state().clockOffsetMs = 1_800_000
        val later = open("/business/WalkActivity", main)
        waitFor("the second bubble") { later.text(R.id.tv_gold_3) == "30" }
        later.tap(R.id.ll_gold_3)
        // 540 + 30 = 570.
        waitFor("the second bubble's gold") { user.gold == 570 }
    }

    @Test
    fun earlyChallengeSignsUpWhenTheBalanceCoversTheStakeThenChecksIn() {
        // A balance of 0.5 is below the 1-unit stake, so the first sign-up must be refused.
        val main = start(balance = 0.5)
        var early = open("/business/EarlyActivity", main)
        waitFor("the pool") { early.text(R.id.tv_pay) == "支付1元 立即报名" && latestDialog()?.isShowing != true }
        early.tap(R.id.tv_pay)
        assertEquals("余额不足", latestDialog()!!.findViewById<TextView>(R.id.tv_pay).text)
        latestDialog()!!.findViewById<View>(R.id.tv_pay).performClick()
        // The balance is raised and the screen reopened, so a fresh instance reads 1.5.
        user.balance = 1.5
        early = open("/business/EarlyActivity", main)
        waitFor("the pool") { early.text(R.id.tv_pay) == "支付1元 立即报名" && latestDialog()?.isShowing != true }
        early.tap(R.id.tv_pay)
        latestDialog()!!.findViewById<View>(R.id.tv_pay).performClick()
        waitFor("the sign-up") { early.text(R.id.tv_pay).startsWith("打卡倒计时") }
        // 1.5 minus the stake of 1 leaves 0.5.
        assertEquals(0.5, user.balance, 0.001)
        // Tomorrow at hour 6 local time, with the other fields kept from now. The offset moves the
        // server clock to that moment.
        val morning = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 6) }
        server.state().clockOffsetMs = morning.timeInMillis - System.currentTimeMillis()
        early = open("/business/EarlyActivity", main)
        waitFor("the check-in") { early.text(R.id.tv_pay) == "立即打卡" }
        early.tap(R.id.tv_pay)
        // The check-in returns the stake: 0.5 + 1 = 1.5.
        waitFor("the stake back") { user.balance == 1.5 }
        early.tap(R.id.iv_militray)
        val records = next(early)
        waitFor("the record") { records.findViewById<RecyclerView>(R.id.recyclerView).childCount == 2 && "您还没参赛记录哦~" !in texts(records) }
        // Exactly one early record exists on the server, and its status is 1.
        assertEquals(1, OtherRoutes.of(user).early.single()["status"])
    }

    @Test
    fun phoneFragmentsAreSignedAndSpun() {
        val main = start()
        // Five right answers are recorded for the server's current day before the screen opens,
        // and the screen then shows one draw left.
        user.rightByDay[server.state().day(0)] = 5
        val phone = open("/business/TakePhoneActivity", main)
        waitFor("the page") { phone.text(R.id.tv_surplus) == "剩余1次" }
        phone.tap(R.id.ll_sign)
        waitFor("the sign-in") { phone.text(R.id.tv_sign) == "已签到" }
        // Signing in adds one fragment and sets signTime to 1.
        assertEquals(listOf(1, 1), listOf(OtherRoutes.of(user).debris, OtherRoutes.of(user).signTime))
        // With today's right answers set to 0 the next draw is refused. The wait also requires the
        // wheel to stop so the next tap starts clean.
        user.rightByDay[server.state().day(0)] = 0
        phone.tap(R.id.ll_take)
        waitFor("the refused draw's wheel at rest") { toast() == "抽奖次数不足，快去答题吧！" && !phone.findViewById<LuckyMonkeyPanelView>(R.id.lucky_panel).isGameRunning }
        user.rightByDay[server.state().day(0)] = 5
        phone.tap(R.id.ll_take)
        // The longer 20 s limit leaves room for the wheel to run its course.
        waitFor("the draw", 20_000) { phone.text(R.id.tv_surplus) == "剩余0次" }
        val mine = OtherRoutes.of(user)
        // The screen's counts must equal what the server now holds: fragments, and packets out of
        // 20.
        assertEquals("${mine.debris}", phone.text(R.id.tv_process_number))
        assertEquals("${mine.hongbao}/20", phone.text(R.id.tv_packet_process))
        // No draws remain, so the refusal toast appears at once without waiting.
        phone.tap(R.id.ll_take)
        assertEquals("抽奖次数不足，快去答题吧！", toast())
    }

    @Test
    fun miniGamePlayTimeRewardIsClaimed() {
        val game = open("/business/GameActivity")
        viewWithText(game.window.decorView, "2048")!!.performClick()
        // Advances the main looper's clock 61 s, so the play-time timer runs out without real
        // waiting.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        waitFor("the reward") { user.gold == 100 && latestDialog()?.isShowing == true }
        assertEquals("100", reward())
    }

    @Test
    fun goldExchangeForCashShowsInTheIncomeAndGoldLists() {
        // 25000 gold is enough for the second option but not the fifth, which the button texts
        // show.
        val main = start(gold = 25_000)
        val exchange = open("/business/CoinExchangeActivity", main)
        assertEquals(listOf("立即兑换", "金币不足"), listOf(exchange.text(R.id.tv_exchange_2), exchange.text(R.id.tv_exchange_5)))
        exchange.tap(R.id.tv_exchange_2)
        waitFor("the exchange") { exchange.text(R.id.tv_exchange_2) == "金币不足" }
        // 25000 - 20000 = 5000 gold left, and 2.0 added to the balance.
        assertEquals(listOf(5000.0, 2.0), listOf(user.gold.toDouble(), user.balance))
        val detail = open("/business/IncomeDetailActivity", main)
        // The income screen lists the exchange with both sides of it, +2.0 and -20000 gold.
        waitFor("the lists") { texts(detail).containsAll(listOf("金币兑换", "+2.0元", "-20000金币")) }
    }

    @Test
    fun newerTasksBindAPhoneWithItsCodeAndWeChat() {
        val newer = open("/business/NewerActivity")
        newer.tap(R.id.tv_phone)
        val bind = latestDialog()!!.window!!.decorView
        // The first two edit fields in view order are taken as phone and code; destructuring fails
        // if the dialog has fewer than two.
        val (phone, code) = findEdits(bind)
        phone.setText("13800138000")
        viewWithText(bind, "获取验证码")!!.performClick()
        // The server stores the code it sent, and the test later types it back in.
        waitFor("the code") { OtherRoutes.of(user).code.isNotEmpty() }
        // A code that differs from the stored one must be refused with a toast.
        code.setText("0000")
        viewWithText(bind, "绑定")!!.performClick()
        waitFor("the refusal") { toast() == "验证码错误" }
        code.setText(OtherRoutes.of(user).code)
        viewWithText(bind, "绑定")!!.performClick()
        waitFor("the phone") { newer.text(R.id.tv_phone) == "已绑定" }
        newer.tap(R.id.tv_wx)
        waitFor("WeChat") { newer.text(R.id.tv_wx) == "已绑定" }
        assertEquals("13800138000", OtherRoutes.of(user).phone)
        assertTrue(user.openid.isNotEmpty())
        // Withdraw is enabled only after both phone and WeChat are bound. Its single record has
        // amount "1".
        assertTrue(newer.findViewById<View>(R.id.tv_withdraw).isEnabled)
        newer.tap(R.id.tv_withdraw)
        waitFor("the withdraw") { newer.text(R.id.tv_withdraw) == "已提现" }
        assertEquals("1", user.records.single()["amount"])
    }

    /**
     * Depth-first in child order, so fields come back in the order they are laid out.
     */
    private fun findEdits(v: View): List<EditText> = when (v) {
        is EditText -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { findEdits(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun timedPacketScreenPaysItsGoldThenTheVideoBonusAndRefusesEarly() {
        val main = start()
        val packet = open("/business/PacketActivity", main)
        // Opening the screen alone pays 100 gold.
        waitFor("the gold") { user.gold == 100 }
        packet.tap(R.id.tv_receive)
        // The video bonus brings the total to 400, that is 300 more.
        waitFor("the video bonus") { packet.text(R.id.tv_coins) == "400" }
        assertEquals(400, user.gold)
        // Reopening at once is refused with a toast, with no further gold.
        open("/business/PacketActivity", main)
        waitFor("the refusal") { toast() == "未到领取时间" }
    }

    @Test
    fun timedPacketPaysTheReadingRewardWhenTheUserComesBackFromThePageAfter40Seconds() {
        val main = start()
        // The controller is kept instead of going through next, so the test can pause, stop and
        // restart this same screen.
        ARouter.getInstance().build("/business/PacketActivity").navigation(main)
        val packet = Robolectric.buildActivity(PacketActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        waitFor("the gold") { user.gold == 100 }
        packet.get().tap(R.id.tv_receive)
        waitFor("the video bonus") { packet.get().text(R.id.tv_coins) == "400" }
        // The second tap must open WebActivity, the page the reading reward is for.
        packet.get().tap(R.id.tv_receive)
        assertEquals(WebActivity::class.java.name, shadowOf(packet.get()).nextStartedActivity.component!!.className)
        // The screen is left, 40 s pass on the looper, and it comes back, which is when the reward
        // is paid.
        packet.pause().stop()
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS)
        packet.restart().resume()
        // 400 + 50 = 450, and the screen's coin text shows the same.
        waitFor("the reading reward") { user.gold == 450 }
        assertEquals("450", packet.get().text(R.id.tv_coins))
    }

    @Test
    fun moreOpensTheQuestionnaireAndNewsListsOfTheServer() {
        val more = open("/business/MoreActivity")
        // Each icon starts its own list screen, so next is called right after each tap.
        more.tap(R.id.iv_juan)
        val surveys = next(more)
        waitFor("the questionnaires") { texts(surveys).containsAll(listOf("生活习惯调查问卷", "+10.0元", "出行方式调查问卷")) }
        more.tap(R.id.iv_news)
        val news = next(more)
        waitFor("the news") { texts(news).containsAll(listOf("社区志愿者为老人送上热腾腾的饺子", "城市公园新增百亩花海迎客", "10分钟前")) }
    }

    @Test
    fun plainScreensOpen() {
        val main = start()
        // Pairs of route name and expected title; each path is /business/<name>Activity opened
        // from the same main screen.
        for ((name, title) in listOf("Mobile" to "免费赢手机", "BindQuestion" to "常见问题", "EarlyRule" to "活动规则", "Step" to "3000步赛",
                "QuestionnaireRule" to "活动规则", "More" to "发现更多")) {
            val screen = open("/business/${name}Activity", main)
            // The name is the failure message, so a failing screen is identified.
            assertTrue(name, title in texts(screen))
            assertFalse(screen.isFinishing)
        }
    }
}
