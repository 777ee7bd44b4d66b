/*
 * Custom RelativeLayout that shows newbie task rows in a vertical list and decides what each tap
 * does from the row's state. The list rows come from fillData, which replaces the adapter's data.
 * Taps on achieved rows are ignored. A row whose progress has reached its total passes its own
 * taskId to the optional listener. An unfinished row takes a fixed action chosen by its taskId.
 * The listener is read only when a tap happens, so it can be set at any point before then.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ActivityUtils
import com.mdad.sdk.mduisdk.AdManager
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.NewBieBean
import com.zenledor.android.mm.business.mvp.model.bean.event.UserSignEvent
import com.zenledor.android.mm.business.ui.adapter.NewbieAdapter

import kotlinx.android.synthetic.main.layout_discover_newbie.view.*
import org.greenrobot.eventbus.EventBus

@SuppressLint("ViewConstructor")
class DiscoverNewbieLayout : RelativeLayout {

    /**
     * One adapter instance serves the whole lifetime of the view, and the click handler indexes
     * into its current data list.
     */
    private val mAdapter = NewbieAdapter()
    var mOnItemClickListener: OnItemClickListener? = null

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context, okListener: OnItemClickListener) : super(context) {
        mOnItemClickListener = okListener
    }

    /**
     * Kotlin runs this block in every secondary constructor, right after the super call and before
     * that constructor's body. So in the listener constructor the views are inflated before the
     * listener is assigned.
     */
    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_discover_newbie, this, true)
        rv_newbie.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_newbie.adapter = mAdapter

        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.data[position] as NewBieBean
            if (bean.achieve) return@setOnItemClickListener

            // For example, finish 3 with total 3 counts as ready, so the row's own taskId goes to
            // the listener; finish 2 with total 3 falls through to the taskId switch.
            if (bean.finish >= bean.total) {
                mOnItemClickListener?.onItemClick(bean.taskId)
            } else {
                // Unfinished rows with any taskId other than 101, 102 or 103 do nothing when
                // tapped.
                when (bean.taskId) {
                    101 -> {
                        mOnItemClickListener?.onItemClick(1000)
                    }
                    102 -> {
                        EventBus.getDefault().post(UserSignEvent("日常任务"))
                    }
                    103 -> {
                        AdManager.getInstance(context).openNewsTaskList(ActivityUtils.getTopActivity())
                    }
                }
            }
        }
    }

    fun fillData(data: MutableList<NewBieBean>) {
        mAdapter.setNewData(data)
    }

    interface OnItemClickListener {
        fun onItemClick(taskId: Int)
    }
}
