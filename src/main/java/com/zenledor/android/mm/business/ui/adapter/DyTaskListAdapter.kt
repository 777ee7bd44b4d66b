/*
 * Binds task rows of two kinds in one list: init registers a layout per type, and convert routes
 * each holder by its view type to the matching handler. High-reward rows show a title, a position
 * and a price, and the price is hidden behind a received label once the task is claimed. Welfare
 * rows show a rank quota and a nested award list whose open state lives in item.isDisplay, which
 * is toggled by tapping the row. Pricing may read the ratio of the shared BusinessConstants.mUser,
 * so it must be set before binding.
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
import com.zenledor.android.mm.business.mvp.model.bean.Awardrecord
import com.zenledor.android.mm.business.mvp.model.bean.RuleX
import com.zenledor.android.mm.business.utils.ConvertUtil

class DyTaskListAdapter(data: ArrayList<RuleX>?) : BaseMultiItemQuickAdapter<RuleX, BaseViewHolder>(data) {

    companion object {
        //福利任务
        private val LAYOUT_WELFARE_TASK = R.layout.layout_xw_wealfare_item
        //高额任务
        private val LAYOUT_HIGH_TASK = R.layout.layout_xw_task_item

        const val ITEM_TYPE_HIGH = 1
        const val ITEM_TYPE_WELFARE = 2
    }

    init {
        addItemType(ITEM_TYPE_HIGH, LAYOUT_HIGH_TASK)
        addItemType(ITEM_TYPE_WELFARE, LAYOUT_WELFARE_TASK)
    }

    /**
     * Types other than the two constants fall through the when and leave the inflated row unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: RuleX) {
        val type = helper?.itemViewType
        when (type) {
            ITEM_TYPE_HIGH -> handleHighRewardType(helper, item)
            ITEM_TYPE_WELFARE -> handleWelfareRewardType(helper, item)
        }
    }

    /**
     * 处理高额任务类型
     */
    private fun handleHighRewardType(helper: BaseViewHolder?, item: RuleX?) {
        item ?: return
        helper?.apply {
            setText(R.id.tv_title, item.title)
            setText(R.id.tv_number, "$position")
        }
        val tvReceive: TextView? = helper?.getView(R.id.tv_receive)
        val tvPrice: TextView? = helper?.getView(R.id.tv_price)

        var showPrice = 0.0

        // Items flagged isCf show their income unscaled. Other items are scaled only below 45:
        // income 30 with a dy ratio of 1.5 becomes 45.0 before formatting, while 50 stays 50.
        if (item.isCf) {
            showPrice = ConvertUtil.getMoneyAlpha(item.member_income * 1)
        } else {
            var cplValue: Double = item.member_income
            if (cplValue < 45) {
                cplValue *= (BusinessConstants.mUser!!.ratio!!.cpl!!.dy.toDouble())
            } else {
                cplValue *= 1
            }
            showPrice = ConvertUtil.getMoneyAlpha(cplValue)
        }
        tvPrice?.text = "+${showPrice}元"
        if (item.isReceive) {
            tvReceive?.visibility = View.VISIBLE
            tvPrice?.visibility = View.GONE
        } else {
            tvReceive?.visibility = View.GONE
            tvPrice?.visibility = View.VISIBLE
        }
    }

    /**
     * 处理福利任务类型
     */
    private fun handleWelfareRewardType(helper: BaseViewHolder?, item: RuleX?) {
        item ?: return
        helper?.apply {
            setText(R.id.tv_number, "$position")
            setText(R.id.tv_title, item.title)

            val childList = item.children
            // children must be non-null here. The price comes from the first child only, so an
            // empty list leaves tv_price untouched.
            if (childList!!.isNotEmpty()) {
                val firstItem = childList[0]
                val showPrice = ConvertUtil.getMoneyAlpha(firstItem.member_income * BusinessConstants.mUser!!.ratio!!.cpl!!.dy.toDouble())
                setText(R.id.tv_price, "+${ConvertUtil.keepThirdSmallPoint(showPrice)}元")
            }

            // The remaining quota is the number of children minus the number of awarded ranks,
            // e.g. 10 children and 3 rank awards show 7/10.
            setText(R.id.tv_rank, "排行榜还剩${(childList.size - item.rank_awards!!.size)}/${childList.size}个名额")
        }

        val tvStatus: TextView? = helper?.getView(R.id.tv_status)
        val rsWelfare: RecyclerView? = helper?.getView(R.id.rv_welfare)
        if (item.isDisplay) {
            tvStatus?.text = "收起"
            rsWelfare?.visibility = View.VISIBLE
        } else {
            tvStatus?.text = "展开"
            rsWelfare?.visibility = View.GONE
        }

        val subItemData = ArrayList<Awardrecord>()

        for ((index, node) in item.children!!.withIndex()) {
            // Award i is paired with child i: with 3 rank awards, children 0 to 2 show the
            // winner's game account and every later child shows the placeholder text.
            val showName = if (item.rank_awards!!.isNotEmpty() && item.rank_awards.size >= (index + 1)) {
                item.rank_awards[index].game_account
            } else {
                "虚位以待"
            }
            val temp = Awardrecord("", "", "", "", showName, "${node.member_income}")
            subItemData.add(temp)
        }

        val adapter = XwWelfareSubItemAdapter()
        rsWelfare?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rsWelfare?.adapter = adapter
        adapter.setNewData(subItemData)

        // Flipping isDisplay and notifying this position makes convert run again, which applies
        // the status text and nested list visibility for the new flag.
        helper?.itemView?.setOnClickListener {
            item.isDisplay = !item.isDisplay
            notifyItemChanged(helper.position)
        }

    }
}
