/*
 * Shows a non-cancelable coin reward popup with a rolling number, two Lottie animations and a feed
 * ad slot, and reports button taps to the caller through OnBtnClickListener. The caller shows it
 * first, then sets the amount with setRewardAmount or setTaskRewardAmount, and may later call
 * doubleReward or doubleTaskReward to double the shown value. These methods look views up by id,
 * so they only work after show() has created the content. Each show() makes the double button
 * visible again, empties the ad container and requests a new feed ad.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ActivityUtils
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.web.common.BrFeedListener
import com.zenledor.android.mm.business.web.common.BrFeedManager
import com.zenledor.android.thirdparties.ad.AdConfig

/**
 * okListener receives a fixed label string per button, so the caller tells the close tap and the
 * double tap apart by that string.
 */
class CoinRewardDialog(context: Context, private var okListener: OnBtnClickListener) :
AlertDialog(context, R.style.dialog_transparent){

    interface OnBtnClickListener {
        fun commit(content: String)
    }

    /**
     * Epoch millis of the last double-button tap; starting at 0 lets the first tap pass, since the
     * current time is far more than 2000 ms past 0.
     */
    private var lastClickTime: Long = 0
    private val MIN_CLICK_DELAY_TIME = 2000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back key and outside touches can't close it; only the close icon dismisses.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_coin_reward)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        this.window?.setGravity(Gravity.CENTER)
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie_con)
        lottieView.setImageAssetsFolder("lottie/")
        val lottieBorder = findViewById<LottieAnimationView>(R.id.lottie_border)
        lottieBorder.setImageAssetsFolder("lottie/")
        findViewById<LottieAnimationView>(R.id.lottie_con).setAnimation("lottie/congratulation.json")
        findViewById<LottieAnimationView>(R.id.lottie_con).playAnimation()
        findViewById<LottieAnimationView>(R.id.lottie_border).setAnimation("lottie/ggl_line.json")
        findViewById<LottieAnimationView>(R.id.lottie_border).playAnimation()
    }

    /** Returns true when enough time has passed since the previous click. */
    fun isFastClick(): Boolean {
        var flag = true
        val currentClickTime = System.currentTimeMillis()
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = false
        }
        // Updated on every call, including rejected ones, so taps at 1500 and 3000 ms after a
        // passed tap are both rejected because each gap is under 2000 ms.
        lastClickTime = currentClickTime
        return !flag
    }

    private fun initViews() {
        // Dismisses before notifying, so the listener runs with the dialog already gone.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
            okListener.commit("继续")
        }

        findViewById<TextView>(R.id.tv_double).setOnClickListener {
            // Doubles nothing itself and keeps the dialog open; it only reports the tap, at most
            // once per 2000 ms window.
            if (isFastClick()) {
                okListener.commit("翻倍")
            }
        }

        // Restricts the ticker to digits so amount changes roll digit by digit over 800 ms.
        findViewById<TickerView>(R.id.tv_reward_num).setCharacterLists(TickerUtils.provideNumberList())
        findViewById<TickerView>(R.id.tv_reward_num).setAnimationDuration(800)
    }

    fun setRewardAmount(amount: Int) {
        findViewById<TickerView>(R.id.tv_reward_num).visibility = View.VISIBLE
        findViewById<TickerView>(R.id.tv_reward_num).text = amount.toString()
    }

    fun setTaskRewardAmount(amount: String) {
        findViewById<TickerView>(R.id.tv_reward_num).visibility = View.VISIBLE
        findViewById<TickerView>(R.id.tv_reward_num).text = amount
        findViewById<TextView>(R.id.tv_unit).text = "元"
    }

    fun doubleReward() {
        try {
            findViewById<TickerView>(R.id.tv_reward_num).visibility = View.VISIBLE
            // Parses the shown text as Int, so "150" becomes 300; text such as "1.5" throws, is
            // caught below, and leaves the amount and the double button unchanged.
            setRewardAmount(findViewById<TickerView>(R.id.tv_reward_num).text.toString().trim().toInt() * 2)
            findViewById<TextView>(R.id.tv_double).visibility = View.GONE
        }catch (e:Exception) {
            e.printStackTrace()
        }
    }

    fun doubleTaskReward() {
        try {
            findViewById<TickerView>(R.id.tv_reward_num).visibility = View.VISIBLE
            // Parses as Double, so "0.5" becomes 1.0 and is shown as "1.0", with the unit label
            // set again.
            setTaskRewardAmount((findViewById<TickerView>(R.id.tv_reward_num).text.toString().toDouble() * 2).toString())
            findViewById<TextView>(R.id.tv_double).visibility = View.GONE
        }catch (e:Exception) {
            e.printStackTrace()
        }
    }

    override fun show() {
        // super.show() runs onCreate on the first show, so the lookups below only find views after
        // it.
        super.show()
        findViewById<TextView>(R.id.tv_double).visibility = View.VISIBLE

        findViewById<FrameLayout>(R.id.fl_ad_container).removeAllViews()
        // Any positive value lets the ad load; zero or less returns at once.
        startTime(3)
    }

    private fun startTime(between: Int) {
        if (between <= 0) {
            return
        }
        val list = ArrayList<AdConfig>()
        for (adItem in BusinessConstants.adsense) {
            // Only configs whose location equals 106 are candidates; with none, no ad is
            // requested.
            if (adItem.location == 106) {
                list.add(adItem)
            }
        }

        if (list.size > 0) {
            val adItem = AdConfig.getThisLoadAdConfig(list)
            // The feed manager is bound to the top activity rather than the dialog's context.
            BrFeedManager(ActivityUtils.getTopActivity(), adItem.adid, adItem.brand, object : BrFeedListener{
                override fun brFeedExpose(channel: String?) {
                    // The ad frame and like icon appear only once the feed reports exposure.
                    findViewById<RelativeLayout>(R.id.rl_ad).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_like).visibility = View.VISIBLE
                }

                override fun brFeedFailed(channel: String?) {

                }
            }).loadFeedAd(findViewById<FrameLayout>(R.id.fl_ad_container))
        }
    }
}
