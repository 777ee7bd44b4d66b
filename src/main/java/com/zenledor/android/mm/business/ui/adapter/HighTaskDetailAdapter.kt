/*
 * Binds one step of a high-reward task: a numbered title from the holder's position, the
 * description, an optional copyable link, and a two-column grid of step pictures shown through
 * HighTaskPicAdapter.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.graphics.Paint
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.Step
import com.blankj.utilcode.util.ToastUtils
import com.zenledor.android.mm.business.utils.ClipUtil

/**
 * 高额任务详情RecyclerView Adapter
 */
class HighTaskDetailAdapter : BaseQuickAdapter<Step, BaseViewHolder>(R.layout.layout_high_task_detail_item) {

    override fun convert(helper: BaseViewHolder?, item: Step?) {
        val tvTitle: TextView? = helper?.getView(R.id.tv_title)
        tvTitle?.text = "步骤${helper?.position}"

        val tvNumber: TextView? = helper?.getView(R.id.tv_number)
        tvNumber?.text = "${helper?.position}"

        val tvDesc: TextView? = helper?.getView(R.id.tv_desc)
        tvDesc?.text = item?.description

        val tvLink: TextView? = helper?.getView(R.id.tv_link)
        // Assigning flags replaces every paint flag, so anti-aliasing is switched back on in the
        // next line.
        tvLink?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        tvLink?.paint?.isAntiAlias = true

        // Only steps of type "20" show the link, and tapping it copies param to the clipboard with
        // a toast. Other types hide the view so a recycled holder does not keep it.
        if (item?.type == "20") {
            tvLink?.visibility = View.VISIBLE
            tvLink?.text = item.param
            tvLink?.setOnClickListener {
                ClipUtil.setPrimaryClip(item.param)
                ToastUtils.showLong("复制成功")
            }
        } else {
            tvLink?.visibility = View.GONE
        }

        val rsPic: RecyclerView? = helper?.getView(R.id.rv_pic)
        // A new picture adapter is created on each bind and given this step's picture list.
        val adapter = HighTaskPicAdapter()
        rsPic?.layoutManager = GridLayoutManager(mContext, 2)
        rsPic?.adapter = adapter

        adapter.setNewData(item?.picture)
    }
}
