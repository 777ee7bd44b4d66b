/*
 * Shows a header with five sign-in reward slots and a receive button. Tapping tv_receive logs a
 * Umeng event and posts a SignRewardEvent on the default EventBus, leaving the claim to its
 * subscribers. fillData binds list items by position to the five sets of price, coin and status
 * views. updateUi then picks each slot's text, colours and icon from the item's currency and
 * status.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.SignListItemBean
import com.zenledor.android.mm.business.mvp.model.bean.event.SignRewardEvent

import kotlinx.android.synthetic.main.layout_daily_task_header.view.*

import org.greenrobot.eventbus.EventBus

class DailyTaskHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        initViews()
    }

    private fun initViews() {
        // Inflation must come before the tv_receive lookup, since the synthetic accessors search
        // this layout's children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_daily_task_header, this, true)
        tv_receive.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "303001")
            EventBus.getDefault().post(SignRewardEvent())
        }
    }

    /**
     * Items map by position, with data[0] filling the first slot through data[4] filling the
     * fifth.
     */
    fun fillData(data: List<SignListItemBean>) {
        // A list of any other length, empty included, is ignored and the slots keep their previous
        // content.
        if (data.size != 5)
            return
        val bean1 = data[0]
        // The let chains only give names to one slot's three views before handing them to
        // updateUi.
        tv_sign_price.let { price ->
            iv_sign_coin.let { coin ->
                tv_sign_status.let { status ->
                    updateUi(bean1, price, coin, status)
                }
            }
        }
        val bean2 = data[1]
        tv_sign_price2.let { price ->
            iv_sign_coin2.let { coin ->
                tv_sign_status2.let { status ->
                    updateUi(bean2, price, coin, status)
                }
            }
        }
        val bean3 = data[2]
        tv_sign_price3.let { price ->
            iv_sign_coin3.let { coin ->
                tv_sign_status3.let { status ->
                    updateUi(bean3, price, coin, status)
                }
            }
        }
        val bean4 = data[3]
        tv_sign_price4.let { price ->
            iv_sign_coin4.let { coin ->
                tv_sign_status4.let { status ->
                    updateUi(bean4, price, coin, status)
                }
            }
        }
        val bean5 = data[4]
        tv_sign_price5.let { price ->
            iv_sign_coin5.let { coin ->
                tv_sign_status5.let { status ->
                    updateUi(bean5, price, coin, status)
                }
            }
        }
        tv_sign_price5.text = ""
    }

    /**
     * The reward text is replaced on every call, but colours, status text and icon change only for
     * statuses 0 to 3.
     */
    private fun updateUi(data: SignListItemBean, goldTv: TextView, coinIv: ImageView, statusTv: TextView) {
        // Currency 0 shows amount with 元, so 0.5 gives +0.5元; any other currency shows gold with
        // no unit, such as +100.
        if (data.currency == 0) {
            goldTv.text = "+${data.amount}元"
        } else {
            goldTv.text = "+${data.gold}"
        }
        // A status outside 0 to 3 leaves this slot's colours, status text and icon from its last
        // binding.
        when (data.status) {
            // Statuses 0 and 1 share the same text and icon, e.g. signTime 12 gives 12点可领奖, and
            // differ only in colour.
            0 -> {
                goldTv.setTextColor(context.resources.getColor(R.color.color_333333))
                statusTv.setTextColor(context.resources.getColor(R.color.color_333333))
                statusTv.text = "${data.signTime}点可领奖"
                coinIv.setBackgroundResource(R.drawable.task_icon_signin_full_unfinished)
            }
            1 -> {
                goldTv.setTextColor(context.resources.getColor(R.color.color_fe5e00))
                statusTv.setTextColor(context.resources.getColor(R.color.color_fe5e00))
                statusTv.text = "${data.signTime}点可领奖"
                coinIv.setBackgroundResource(R.drawable.task_icon_signin_full_unfinished)
            }
            2 -> { // 已领取
                goldTv.setTextColor(context.resources.getColor(R.color.color_784731))
                statusTv.setTextColor(context.resources.getColor(R.color.color_784731))
                statusTv.text = "已领取"
                coinIv.setBackgroundResource(R.drawable.task_icon_signin_full_finish)
            }
            3 -> { // 已过期
                goldTv.setTextColor(context.resources.getColor(R.color.color_784731))
                statusTv.setTextColor(context.resources.getColor(R.color.color_784731))
                statusTv.text = "已过期"
                coinIv.setBackgroundResource(R.drawable.task_icon_signin_full_finish)
            }
        }
    }
}
