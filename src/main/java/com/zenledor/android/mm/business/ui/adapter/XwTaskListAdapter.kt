/*
 * Binds a list with two kinds of task rows: high-reward rows show one award with a converted
 * price, and welfare rows show an activity's leaderboard summary with a nested list that can be
 * expanded. convert checks the holder's view type and sends each row to the handler for its kind;
 * init registers one layout for each of the two type constants. Whether a welfare row is expanded
 * is stored in the Activity bean's isDisplay flag. Clicking the row flips that flag and rebinds
 * the row. Every price that goes through the xw ratio reads BusinessConstants.mUser, so mUser, its
 * ratio and its cpl must be non-null before binding, or the `!!` throws.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.Activity
import com.zenledor.android.mm.business.mvp.model.bean.Award
import com.zenledor.android.mm.business.mvp.model.bean.XwListBean
import com.zenledor.android.mm.business.utils.ConvertUtil

/**
 * Each XwListBean must report ITEM_TYPE_HIGH_TASK or ITEM_TYPE_WELFARE_TASK as its item type so
 * that the base adapter can pick one of the registered layouts.
 */
class XwTaskListAdapter(data: ArrayList<XwListBean>?) : BaseMultiItemQuickAdapter<XwListBean, BaseViewHolder>(data) {

    companion object {
        const val ITEM_TYPE_HIGH_TASK = 1
        const val ITEM_TYPE_WELFARE_TASK = 2

        private val LAYOUT_HIGH_TASK = R.layout.layout_xw_task_item
        private val LAYOUT_WELFARE_TASK = R.layout.layout_xw_wealfare_item
    }

    init {
        addItemType(ITEM_TYPE_HIGH_TASK, LAYOUT_HIGH_TASK)
        addItemType(ITEM_TYPE_WELFARE_TASK, LAYOUT_WELFARE_TASK)
    }

    override fun convert(helper: BaseViewHolder?, item: XwListBean) {
        // If the holder is null or its type matches neither constant, nothing is bound.
        when (helper?.itemViewType) {
            ITEM_TYPE_HIGH_TASK -> {
                handleHighRewardType(helper, item.award)
            }
            ITEM_TYPE_WELFARE_TASK -> {
                handleWelfareRewardType(helper, item.activity)
            }
        }
    }

    private fun handleHighRewardType(helper: BaseViewHolder?, item: Award?) {
        // A null award leaves the row's views as they were last bound.
        item ?: return
        helper?.setText(R.id.tv_title, item.event)
        // The row shows the holder's position unchanged, so the first row reads 0, unlike the
        // sub-item ranks, which add 1.
        helper?.setText(R.id.tv_number, "${helper?.position}")

        val tvReceive: TextView? = helper?.getView(R.id.tv_receive)
        val tvPrice: TextView? = helper?.getView(R.id.tv_price)
        val money = item.money

        // When isCf is set, the money is not scaled. Otherwise, money of 50 uses a factor of 1.0
        // and stays 50, while money of 10 with an xw ratio of 3 becomes 30.
        // ConvertUtil.getMoneyAlpha then formats the result in every case.
        val moneyAlpha: Double = if (item.isCf) {
            ConvertUtil.getMoneyAlpha(money * 1)
        } else {
            //金额达到45时不再按 xw 比例换算
            ConvertUtil.getMoneyAlpha(money * if (money >= 45) {
                1.0
            } else {
                BusinessConstants.mUser!!.ratio!!.cpl!!.xw.toDouble()
            })
        }
        tvPrice?.text = "+${moneyAlpha}${item.unit}"

        //progressType 为真时显示领取控件，隐藏价格
        if (item.progressType) {
            tvReceive?.visibility = View.VISIBLE
            tvPrice?.visibility = View.GONE
        } else {
            tvReceive?.visibility = View.GONE
            tvPrice?.visibility = View.VISIBLE
        }
    }

    private fun handleWelfareRewardType(helper: BaseViewHolder?, item: Activity?) {
        // A null activity skips every step below, including the click listener.
        item ?: return
        if (helper != null) {
            helper.setText(R.id.tv_number, "${helper.position}")
            helper.setText(R.id.tv_title, item.aname)
            // The price comes from the first award record only. Its money string has 元 removed and
            // is parsed, so "2.5元" becomes 2.5 and is then multiplied by the xw ratio. Text that
            // is not numeric after the removal throws NumberFormatException.
            if (item.awardrecord.isNotEmpty()) {
                val price = item.awardrecord[0].money.replace("元", "").toDouble()
                val column = price * BusinessConstants.mUser!!.ratio!!.cpl!!.xw.toDouble()
                val moneyAlpha = ConvertUtil.getMoneyAlpha(column)
                helper.setText(R.id.tv_price, "+${ConvertUtil.keepThirdSmallPoint(moneyAlpha)}元")
            }

            // Counts the records whose merid is exactly 虚位以待. With 10 records and 3 of them
            // vacant, the text reads 3/10.
            var emptyNum = 0
            item.awardrecord.forEach {
                if (it.merid == "虚位以待") {
                    emptyNum++
                }
            }
            helper.setText(R.id.tv_rank, "排行榜还剩${emptyNum}/${item.awardrecord.size}个名额")
        }

        val tvStatus: TextView? = helper?.getView(R.id.tv_status)
        val rvWelfare: RecyclerView? = helper?.getView(R.id.rv_welfare)

        // The bean's isDisplay flag decides both the 收起/展开 label and whether the nested list is
        // visible.
        if (item.isDisplay) {
            tvStatus?.text = "收起"
            rvWelfare?.visibility = View.VISIBLE
        } else {
            tvStatus?.text = "展开"
            rvWelfare?.visibility = View.GONE
        }

        // A new sub-adapter and layout manager are created on every bind. The full awardrecord
        // list is given to the sub-adapter even when the row is collapsed.
        val welfareAdapter = XwWelfareSubItemAdapter()
        rvWelfare?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvWelfare?.adapter = welfareAdapter
        welfareAdapter.setNewData(item.awardrecord)

        // The flag is kept on the bean rather than the view, so the expanded state stays correct
        // after recycling. notifyItemChanged makes the block above run again with the new state.
        helper?.itemView?.setOnClickListener {
            item.isDisplay = !item.isDisplay
            notifyItemChanged(helper.position)
        }
    }
}
