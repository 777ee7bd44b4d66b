/*
 * Builds the subject header: the layout is inflated and click handlers are wired for the serial
 * dialog, the packet area, the daily withdraw dialog and a barrage toggle, and money-related
 * widgets are hidden when the config store flag is set. fillInfoData keeps the bean that the
 * packet click reads, and derives counts, progress and visibility by comparing conditionsTimes
 * with conditions. fillDanMuData keeps a list and starts a CountDownTimer that adds two random
 * barrage items per tick. The timer is cancelled on detach and restarted on attach only if one was
 * created earlier.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.anbetter.danmuku.DanMuView
import com.anbetter.danmuku.model.DanMuModel
import com.anbetter.danmuku.model.utils.DimensionUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.DanMuListBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.event.MainTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.RefreshTaskInfoEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.WithdrawGifEvent
import com.zenledor.android.mm.business.widgets.dialogs.EveryWithdrawDialog
import com.zenledor.android.mm.business.widgets.dialogs.FastWithdrawDialog
import com.zenledor.android.mm.business.widgets.dialogs.SerialDialog

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus

import pl.droidsonroids.gif.GifImageView

class SubjectHeaderView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Main-looper handler, created on first use; it serves only the delayed refresh post in the
     * packet click handler.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_subject_header, this, true)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<LinearLayout>(R.id.ll_serial).setOnClickListener {
            SerialDialog(context).show()
        }
        findViewById<RelativeLayout>(R.id.ll_packet).setOnClickListener {
            // mBean is set only by fillInfoData, so a click before that call does nothing. When
            // conditions exceed conditionsTimes and conditionsTimes is 5 or more, nothing happens.
            if (mBean == null) return@setOnClickListener
            // Branch example with conditions 10: conditionsTimes 3 opens FastWithdrawDialog with
            // the bean. With conditions 5 and conditionsTimes 5, the withdraw center route opens.
            // With conditions 4 and conditionsTimes 6, it switches tabs and refreshes.
            if (mBean!!.conditions > mBean!!.conditionsTimes) {
                if (mBean!!.conditionsTimes < 5) {
                    FastWithdrawDialog(context).apply {
                        show()
                        fillData(mBean!!)
                    }
                }
            } else if (mBean!!.conditionsTimes == 5) {
                ARouter.getInstance().build("/business/WithdrawCenterActivity")
                        .navigation(context)
            } else {
                EventBus.getDefault().post(MainTabEvent(1))
                // The refresh event goes out 500 ms after the tab event, on the main looper, not
                // in the same call.
                mHandler.postDelayed({
                    EventBus.getDefault().post(RefreshTaskInfoEvent())
                }, 500)
            }
        }
        findViewById<TextView>(R.id.tv_every_withdraw).setOnClickListener {
            EveryWithdrawDialog(context).show()
        }
        // The container is prepared once here, before createDanItem can add any model to it.
        findViewById<DanMuView>(R.id.danmaku_container_broadcast).prepare()
        findViewById<DanMuView>(R.id.danmaku_container_broadcast).isEnabled = false
        // The toggle state lives only in this captured local, starting true (barrage shown); each
        // click flips it and swaps the icon to match.
        var isDan = true
        findViewById<ImageView>(R.id.iv_dan).setOnClickListener {
            if (isDan) {
                findViewById<DanMuView>(R.id.danmaku_container_broadcast).hideAllDanMuView(true)
                isDan = false
                findViewById<ImageView>(R.id.iv_dan).setBackgroundResource(R.drawable.home_btn_barrage_close)
            } else {
                findViewById<DanMuView>(R.id.danmaku_container_broadcast).hideAllDanMuView(false)
                isDan = true
                findViewById<ImageView>(R.id.iv_dan).setBackgroundResource(R.drawable.home_btn_barrage_open)
            }
        }
        // BusinessConstants.config must be non-null when this view is constructed, or the !!
        // throws during inflation.
        if (BusinessConstants.config!!.store){
            findViewById<DanMuView>(R.id.danmaku_container_broadcast).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_packet).visibility = View.GONE
            findViewById<TextView>(R.id.tv_chance).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_packet_number).visibility = View.GONE
            findViewById<TextView>(R.id.tv_every_withdraw).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_progress).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_dan).visibility = View.GONE
        }
    }
    /**
     * Stays null until fillDanMuData runs; onAttachedToWindow uses a non-null value as the sign
     * that a timer should be restarted.
     */
    var countDownTimer: CountDownTimer?=null

    private var mDanDatas: List<DanMuListBean> = emptyList()
    fun fillDanMuData(data: List<DanMuListBean>){
        this.mDanDatas = data
        // 24*60*60 = 86400 seconds, so the barrage runs for one day per fill.
        startTime(24*60*60)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A re-attach starts a fresh full-day timer rather than resuming the cancelled one.
        if (countDownTimer != null) startTime(24*60*60)
    }

    override fun onDetachedFromWindow() {
        countDownTimer?.cancel()
        super.onDetachedFromWindow()
    }

    private fun startTime(between:Int) {
        // Cancelling first keeps only one timer alive when fillDanMuData is called again or the
        // view re-attaches.
        countDownTimer?.cancel()
        // For 86400 s the total is 86,400,005 ms with a 10,000 ms interval. CountDownTimer ticks
        // once right after start and then about every 10 s, and each tick adds two items.
        countDownTimer = object : CountDownTimer(between.toLong()*1000+5, 10000) {

            override fun onTick(millisUntilFinished: Long) {
                createDanItem()
                createDanItem()
            }

            override fun onFinish() {

            }
        }.start()
    }

    /**
     * 模拟弹幕数据
     */
    
    fun createDanItem() {
        // An empty list from fillDanMuData makes each tick add nothing instead of failing on the
        // random index.
        if (mDanDatas.isEmpty()) return
        val model = DanMuModel()
        model.displayType = 1
        model.priority = 50
        model.marginLeft = DimensionUtil.dpToPx(context, 30)
        model.textSize = DimensionUtil.spToPx(context, 14)
        model.textColor = ContextCompat.getColor(context,R.color.color_fe5e00)
        model.textMarginLeft = DimensionUtil.dpToPx(context, 5)
        // The index runs from 0 to 98 at most, limited by the size of mDanDatas.
        val nextInt = Random.nextInt(minOf(99, mDanDatas.size))
        val bean=mDanDatas[nextInt]
        model.textBackground = ContextCompat.getDrawable(context,R.drawable.dan_item_bg)
        model.textBackgroundPaddingLeft = DimensionUtil.dpToPx(context, 5)
        model.textBackgroundPaddingTop = DimensionUtil.dpToPx(context, 5)
        model.textBackgroundPaddingBottom = DimensionUtil.dpToPx(context, 5)
        model.textBackgroundPaddingRight = DimensionUtil.dpToPx(context, 5)
        val content ="恭喜"+bean.name+"成功提现"+bean.price+"元"
        val colorStyle= SpannableString(content)
        // The first span covers indices 0..2, the two-character prefix. The second starts right
        // after the name and covers the next four characters. For a three-character name it covers
        // 5..9. The name and the price keep model.textColor.
        colorStyle.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_333333)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //恭喜
        colorStyle.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_333333)), ("恭喜"+bean.name).length, ("恭喜"+bean.name).length+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //成功提现
        model.text = colorStyle
        findViewById<DanMuView>(R.id.danmaku_container_broadcast).add(model)
    }

    private var mBean: SubjectInfoBean? = null
    fun fillInfoData(bean: SubjectInfoBean) {
        mBean = bean
        // The sequence shows allTimes + 1, so allTimes 9 displays 10.
        findViewById<TextView>(R.id.tv_seq).text = (bean.allTimes + 1).toString()
        findViewById<TextView>(R.id.tv_right).text = bean.allCorrectTimes.toString()
        findViewById<TextView>(R.id.tv_every_withdraw).text = "${bean.todayCorrectTimes}/100"
        findViewById<TextView>(R.id.tv_serial).text = "${bean.ongoing}"
        // Displays the smaller of conditionsTimes and conditions. With conditions 10, a count of
        // 12 shows 10 and a count of 3 shows 3.
        findViewById<TextView>(R.id.tv_packet_start).text = "${
            if (bean.conditionsTimes >= bean.conditions) bean.conditions else bean.conditionsTimes
        }"
        findViewById<LinearLayout>(R.id.ll_progress).visibility =
            if (bean.conditionsTimes >= bean.conditions) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_packet_total).text = "/${bean.conditions}"
        findViewById<TextView>(R.id.tv_chance).visibility =
            if (bean.conditionsTimes >= bean.conditions) View.VISIBLE else View.GONE
        // Parses back the text set just above, so this must stay after that line. With conditions
        // 10 and count 3 it shows 7, and once the count reaches conditions it shows 0.
        findViewById<TextView>(R.id.tv_surplus).text = "${
            bean.conditions - findViewById<TextView>(R.id.tv_packet_start).text.toString().toInt()
        }"
        // max is set before progress so the new value is not clamped to an older, smaller max.
        findViewById<ProgressBar>(R.id.pb_subject).max = bean.conditions
        findViewById<ProgressBar>(R.id.pb_subject).progress =
            findViewById<TextView>(R.id.tv_packet_start).text.toString().toInt()
        // The GIF visibility and WithdrawGifEvent are updated on every fillInfoData call, true
        // only once conditionsTimes reaches conditions.
        if (bean.conditionsTimes >= bean.conditions){
            findViewById<GifImageView>(R.id.gif_packet_2).visibility = View.VISIBLE
            EventBus.getDefault().post(WithdrawGifEvent(true))
        } else {
            findViewById<GifImageView>(R.id.gif_packet_2).visibility = View.GONE
            EventBus.getDefault().post(WithdrawGifEvent(false))

        }
        // Runs last so the store flag overrides the visibility chosen above for these two views.
        if (BusinessConstants.config!!.store){
            findViewById<TextView>(R.id.tv_chance).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_progress).visibility = View.GONE
        }
    }

    fun fillSubjectData(subject: String) {
        findViewById<TextView>(R.id.tv_subject).text=subject
    }

}
