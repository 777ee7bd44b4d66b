/*
 * Shows a centred reward dialog that cannot be cancelled, with a rolling number counter, a
 * multiply button row and an ad container. Each show() makes the multiply row visible again,
 * clears pending handler posts and the old ad views, then runs a countdown that loads a feed ad
 * into the container about 500 ms later. Callers pick a layout with showError, showDouble or
 * showVideo, which call show() first and then set view visibility. They change the number with
 * setRewardAmount, doubleReward, trebleReward or showVideoReward. Button taps only reach the
 * OnBtnClickListener.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.widgets.ad.FeedAdManager

import pl.droidsonroids.gif.GifImageView

class TurntableRewardDialog(context: Context, val listener: OnBtnClickListener)
    : AlertDialog(context, R.style.dialog_transparent) {

    /**
     * Ticks left before the ad loads. show() resets it to 2, and startTime decrements before it
     * checks, so 2 means one 500 ms wait and then the load.
     */
    private var timeCount = 2
    /**
     * Handler() binds to the Looper of the thread that first reads this field, which is the thread
     * calling show().
     */
    private val mHandler: Handler by lazy { Handler() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back key cannot close this dialog, so the caller has to call dismiss().
        setCancelable(false)
        setContentView(R.layout.layout_turntable_reward)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.CENTER)
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_lottery_again).setOnClickListener {
            listener.continueLottery()
        }
        findViewById<RelativeLayout>(R.id.rl_double).setOnClickListener {
            listener.doubleReward()
        }

        // With the digit character list, the ticker rolls each digit to its new value over 800 ms
        // instead of swapping the text at once.
        findViewById<TickerView>(R.id.tv_reward_num).setCharacterLists(TickerUtils.provideNumberList())
        findViewById<TickerView>(R.id.tv_reward_num).animationDuration = 800
    }

    /**
     * Writes the amount as bare digits. doubleReward and trebleReward parse this text back, so it
     * must stay a plain integer string.
     */
    fun setRewardAmount(amount: Int) {
        findViewById<TickerView>(R.id.tv_reward_num).visibility = View.VISIBLE
        findViewById<TickerView>(R.id.tv_reward_num).text = "$amount"
    }

    /**
     * 翻3倍
     */
    fun trebleReward() {
        try {
            findViewById<TickerView>(R.id.tv_reward_num).visibility = View.VISIBLE
            // Reads the number shown and triples it, so "40" becomes 120. If the text is not an
            // integer, toInt throws and the catch prints it. The visibility changes below are then
            // skipped, and the multiply row stays visible.
            setRewardAmount(findViewById<TickerView>(R.id.tv_reward_num).text.toString().trim().toInt() * 3)
            findViewById<RelativeLayout>(R.id.rl_double).visibility = View.GONE
            findViewById<TextView>(R.id.tv_unit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_plus).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_idiom_title).visibility = View.GONE
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * 翻倍
     */
    fun doubleReward() {
        try {
            findViewById<TickerView>(R.id.tv_reward_num).visibility = View.VISIBLE
            // Same as trebleReward but times 2, so "40" becomes 80. Calling it twice reads its own
            // result, so 40 ends as 160.
            setRewardAmount(findViewById<TickerView>(R.id.tv_reward_num).text.toString().trim().toInt() * 2)
            findViewById<RelativeLayout>(R.id.rl_double).visibility = View.GONE
            findViewById<TextView>(R.id.tv_unit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_plus).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_idiom_title).visibility = View.GONE
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun show() {
        super.show()
        // Each showing brings back the multiply row that doubleReward, trebleReward, showError or
        // showVideoReward may have hidden.
        findViewById<RelativeLayout>(R.id.rl_double).visibility = View.VISIBLE
        // Removes startTime posts left from an earlier showing, so two countdowns cannot both load
        // an ad into the container.
        mHandler.removeCallbacksAndMessages(null)
        timeCount = 2
        findViewById<FrameLayout>(R.id.fl_ad_container).removeAllViews()
        startTime()
    }

    fun showError() {
        // Calls show() first for the reset and the ad countdown, then hides the amount views and
        // shows only the title.
        show()
        findViewById<TickerView>(R.id.tv_reward_num).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_double).visibility = View.GONE
        findViewById<TextView>(R.id.tv_unit).visibility = View.GONE
        findViewById<TextView>(R.id.tv_plus).visibility = View.GONE
        findViewById<TextView>(R.id.tv_idiom_title).visibility = View.VISIBLE
    }

    /**
     * 翻倍中
     */
    fun showDouble(){
        // Unlike the plain show(), this also makes the multiply animation visible with the
        // drawable set below.
        show()
        findViewById<TickerView>(R.id.tv_reward_num).visibility = View.VISIBLE
        findViewById<GifImageView>(R.id.gif_bei).visibility = View.VISIBLE
        findViewById<GifImageView>(R.id.gif_bei).setImageResource(R.drawable.turntable_gif_double2)
        findViewById<TextView>(R.id.tv_unit).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_plus).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_idiom_title).visibility = View.GONE
    }

    fun showVideo(int: Int) {
        show()
        findViewById<GifImageView>(R.id.gif_bei).visibility = View.GONE
        findViewById<TextView>(R.id.tv_plus).visibility = View.GONE
        findViewById<TextView>(R.id.tv_unit).visibility = View.GONE
        findViewById<TickerView>(R.id.tv_reward_num).visibility = View.GONE
        // Puts the given amount into the watch-video claim prompt, while the amount views stay
        // hidden.
        findViewById<TextView>(R.id.tv_reward_double).text = "看视频领取${int}金币"
    }

    /**
     * Does not call show(). It updates a dialog that is already visible and hides the multiply
     * row.
     */
    fun showVideoReward(int: Int) {
        findViewById<TickerView>(R.id.tv_reward_num).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_unit).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_plus).visibility = View.VISIBLE

        findViewById<TickerView>(R.id.tv_reward_num).text = "$int"
        findViewById<RelativeLayout>(R.id.rl_double).visibility = View.GONE
    }

    private fun startTime() {
        // Trace after show(): 2 goes to 1, and startTime is posted again after 500 ms. Then 1 goes
        // to 0 and the ad loads once, so nothing else is posted.
        timeCount --
        if (timeCount > 0) {
            mHandler.postDelayed({
                startTime()
            }, 500)
        } else {
            FeedAdManager.loadLotteryFeed(findViewById<FrameLayout>(R.id.fl_ad_container), 126)
        }
    }

    /**
     * Receives the two button taps. The dialog does not dismiss itself, so the implementer decides
     * what happens next.
     */
    interface OnBtnClickListener {
        fun continueLottery()
        fun doubleReward()
    }
}
