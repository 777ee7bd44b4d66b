/*
 * Binds each Awardrecord row of the nested leaderboard that XwTaskListAdapter attaches to expanded
 * welfare rows. Each row shows the entrant name and the record's money scaled by the xw ratio. The
 * first three positions show a medal image instead of a number, and row backgrounds alternate
 * between two colours.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.Awardrecord
import com.zenledor.android.mm.business.utils.ConvertUtil

class XwWelfareSubItemAdapter : BaseQuickAdapter<Awardrecord, BaseViewHolder>(R.layout.layout_xw_welfare_sub_item) {

    override fun convert(helper: BaseViewHolder?, item: Awardrecord?) {
        if (null != helper && null != item) {
            helper.setText(R.id.tv_name, item.merid)
            // The money string has 元 removed before parsing, so "3元" becomes 3.0, which is then
            // multiplied by the xw ratio. Text that is not numeric throws, and so does a null
            // mUser, ratio or cpl.
            val column = item.money.replace("元", "").toDouble() * BusinessConstants.mUser!!.ratio!!.cpl!!.xw.toDouble()
            val moneyAlpha = ConvertUtil.getMoneyAlpha(column)
            helper.setText(R.id.tv_price, "${ConvertUtil.keepThirdSmallPoint(moneyAlpha)}元")
        }

        val ivRank = helper?.getView<ImageView>(R.id.iv_rank)
        val tvRank = helper?.getView<TextView>(R.id.tv_number)
        val rlBg = helper?.getView<RelativeLayout>(R.id.rl_bg)

        // The displayed rank is position plus 1, so position 0 reads 1. The `!!` here requires a
        // non-null holder for everything below.
        tvRank?.text = "${helper?.position!! + 1}"

        // 前三名显示名次图标，其余显示数字
        if (helper!!.position == 0) {
            ivRank?.visibility = View.VISIBLE
            tvRank?.visibility = View.GONE
            Glide.with(CommonApp.context)
                    .load(R.drawable.test_icon_first)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(helper.getView<ImageView>(R.id.iv_rank))
        } else if (helper.position == 1) {
            ivRank?.visibility = View.VISIBLE
            tvRank?.visibility = View.GONE
            Glide.with(CommonApp.context)
                    .load(R.drawable.test_icon_second)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(helper.getView<ImageView>(R.id.iv_rank))
        } else if (helper.position == 2) {
            ivRank?.visibility = View.VISIBLE
            tvRank?.visibility = View.GONE
            Glide.with(CommonApp.context)
                    .load(R.drawable.test_icon_third)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(helper.getView<ImageView>(R.id.iv_rank))
        } else {
            // Every branch sets both visibilities, so a recycled row that showed a medal switches
            // back to the number, and the reverse also holds.
            ivRank?.visibility = View.GONE
            tvRank?.visibility = View.VISIBLE
        }

        // Odd positions get color_ffffff and even positions get color_fff1e4, so the top entry, at
        // position 0, is tinted.
        if (helper.position % 2 == 1) {
            rlBg?.setBackgroundColor(mContext.resources.getColor(R.color.color_ffffff))
        } else {
            rlBg?.setBackgroundColor(mContext.resources.getColor(R.color.color_fff1e4))
        }
    }
}
