/*
 * A LinearLayout that inflates a task-detail header and fills it from one of three sources:
 * AbxDetailData, Advert with DyAccount, or XwInfoBean. Each fill method shows the icon, name,
 * size, reward, days left, account text and registration badge. Every reward is the source price
 * times a per-channel ratio read from BusinessConstants.mUser, so that user, its ratio and its cpl
 * must be non-null or the !! throws. Tab clicks post XwTabEvent(1) or XwTabEvent(2), and refresh
 * clicks post XwTaskRefreshEvent, on the default EventBus; subscribers decide what happens next.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.AbxDetailData
import com.zenledor.android.mm.business.mvp.model.bean.Advert
import com.zenledor.android.mm.business.mvp.model.bean.DyAccount
import com.zenledor.android.mm.business.mvp.model.bean.RuleX
import com.zenledor.android.mm.business.mvp.model.bean.Vip
import com.zenledor.android.mm.business.mvp.model.bean.XwInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.event.XwTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.XwTaskRefreshEvent
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.DateUtil
import kotlinx.android.synthetic.main.layout_xw_info.view.*
import org.greenrobot.eventbus.EventBus

class XwInfoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_xw_info, this, true)

        // The refresh button and the info text post the same refresh event; the view itself
        // reloads nothing.
        tv_refresh.setOnClickListener {
            EventBus.getDefault().post(XwTaskRefreshEvent())
        }

        tv_info.setOnClickListener {
            EventBus.getDefault().post(XwTaskRefreshEvent())
        }

        // tv_welfare gets no click listener here; only fillDyData or fillData attach one.
        tv_high.setOnClickListener {
            tv_high.isSelected = true
            tv_welfare.isSelected = false
            ll_alert.visibility = View.GONE

            EventBus.getDefault().post(XwTabEvent(1))
        }

        // Until a fill method runs, the high tab is selected and the welfare tab and alert row are
        // hidden.
        tv_high.isSelected = true
        tv_welfare.visibility = View.GONE
        ll_alert.visibility = View.GONE
    }

    fun fillAbxData(data: AbxDetailData) {
        tv_welfare.visibility = View.GONE

        val info = data.gameInfo
        ImageLoader.loadImage(info.iconLink, iv_logo)
        tv_name.text = info.name
        tv_size.text = ""
        tv_support.text = ""
        tv_vip.text = data.target_id.toString()
        // Example: allPrice 10.0 with an ayl ratio of 0.8 gives 8.0 before ConvertUtil formats it.
        val reward = info.allPrice.times(BusinessConstants.mUser!!.ratio!!.cpl!!.ayl.toDouble())
        val money = ConvertUtil.getMoneyAlpha(reward)
        tv_price.text = "+" + money + "元"
        tv_day.text = "剩余" + DateUtil.covertAbxTimeBetween(info.endTime) + "天"
        // A null userInfo shows the unregistered badge and the process HTML. Otherwise each
        // key:value pair goes on its own line, with a trailing newline.
        if (data.userInfo == null) {
            iv_register.setBackgroundResource(R.drawable.test_details_btn_unregistered)
            tv_info.text = Html.fromHtml(info.process)
        } else {
            iv_register.setBackgroundResource(R.drawable.test_details_btn_registered)
            tv_info.text = ""
            for (key in data.userInfo.keys) {
                tv_info.text = tv_info.text.toString() + key + ":" + data.userInfo[key] + "\n"
            }
        }
    }

    fun fillDyData(data: Advert, activityList: List<RuleX>) {
        val info = data
        ImageLoader.loadImage(info.product_icon, iv_logo)
        tv_name.text = info.title
        tv_size.text = info.package_size.toString() + "M"
        tv_support.text = ""
        val reward = info.price.times(BusinessConstants.mUser!!.ratio!!.cpl!!.dy.toDouble())
        val money = ConvertUtil.getMoneyAlpha(reward)
        tv_price.text = "+" + money + "元"
        tv_day.text = "剩余" + DateUtil.covertDyTimeBetween(info.serve_end.toLong()) + "天"
        // The hint is written only when tv_info is empty, so account lines set earlier by
        // fillDyInfo survive. A later fillDyInfo replaces the hint.
        if (tv_info.text.isEmpty()) {
            tv_info.text =
                "点击开始任务，注册账号拿奖励吧！\n【温馨提示】\n注册完成后请点击刷新按钮，确认显示账号后再试玩或充值"
        }
        if (activityList.isEmpty()) {
            tv_welfare.visibility = View.GONE
        } else {
            tv_welfare.visibility = View.VISIBLE
        }
        // In this flow, choosing the welfare tab keeps the alert row hidden, unlike fillData,
        // which shows it.
        tv_welfare.setOnClickListener {
            tv_high.isSelected = false
            tv_welfare.isSelected = true
            ll_alert.visibility = View.GONE

            EventBus.getDefault().post(XwTabEvent(2))
        }
    }

    fun fillDyInfo(data: DyAccount) {
        tv_info.text = ""
        // Example: items A=1 and B=2 produce "A:1\nB:2\n", because each pass re-reads the current
        // text and appends to it.
        for (item in data.account_info) {
            tv_info.text = tv_info.text.toString() + item.name + ":" + item.value + "\n"
        }

        // An empty account list shows the unregistered badge and leaves tv_info empty.
        if (data.account_info.isEmpty()) {
            iv_register.setBackgroundResource(R.drawable.test_details_btn_unregistered)
        } else {
            iv_register.setBackgroundResource(R.drawable.test_details_btn_registered)
        }
    }

    fun fillVipInfo(vip: Vip) {
        tv_vip.text = vip.vip_number.toString()
    }

    fun fillData(data: XwInfoBean, type: Int) {
        val info = data.ADInfo.baseInfo
        ImageLoader.loadImage(info.imgUrl, iv_logo)
        tv_name.text = info.adName
        tv_size.text = info.appSize
        tv_support.text = (if (data.supportAndroidQ) " | 支持安卓10" else "")
        // appAMoney is text such as "5.5元". The unit is stripped before parsing, so "5.5元" becomes
        // 5.5 times the xw ratio; any other non-numeric text throws NumberFormatException.
        val reward = info.appAMoney.replace("元", "").toDouble()
            .times(BusinessConstants.mUser!!.ratio!!.cpl!!.xw.toDouble())
        val money = ConvertUtil.getMoneyAlpha(reward)
        tv_price.text = "+" + money + info.unit
        tv_day.text = "剩余" + DateUtil.covertTimeBetween(info.stopTime) + "天"
        tv_info.text = Html.fromHtml(info.appShowMsg)
        tv_vip.text = data.userId.toString()
        if (data.ADInfo.baseInfo.appReg) {
            iv_register.setBackgroundResource(R.drawable.test_details_btn_registered)
        } else {
            iv_register.setBackgroundResource(R.drawable.test_details_btn_unregistered)
        }
        // Only type 1 selects the high tab. Any other value selects welfare and shows the alert
        // row.
        if (type == 1) {
            tv_high.isSelected = true
            tv_welfare.isSelected = false
            ll_alert.visibility = View.GONE
        } else {
            tv_high.isSelected = false
            tv_welfare.isSelected = true
            ll_alert.visibility = View.VISIBLE
        }

        // The alert row opens the XwWelfareActivity route from the top activity, passing the whole
        // bean as a Serializable extra.
        ll_alert.setOnClickListener {
            ARouter.getInstance()
                .build("/business/XwWelfareActivity")
                .withSerializable("xw_detail_in_param_key", data)
                .navigation(ActivityUtils.getTopActivity())
        }
        // Each fillData call replaces this listener, so it captures only the latest data.
        tv_welfare.setOnClickListener {
            tv_high.isSelected = false
            tv_welfare.isSelected = true
            ll_alert.visibility = View.VISIBLE

            EventBus.getDefault().post(XwTabEvent(2))
        }
        // The welfare tab is visible only when activityList is non-null and non-empty.
        if (data.activityList != null && !data.activityList.isEmpty()) {
            tv_welfare.visibility = View.VISIBLE
        } else {
            tv_welfare.visibility = View.GONE
        }
    }
}
