/*
 * Binds video task rows: the title, the completion count as current/total, and a reward amount
 * that is swapped for a status label once the task is complete.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.VideoTaskListBean

class AppsVideoTaskListAdapter : BaseQuickAdapter<VideoTaskListBean, BaseViewHolder>(R.layout.layout_apps_video_task_item) {

	override fun convert(helper: BaseViewHolder?, item: VideoTaskListBean?) {

		if (helper != null && item != null) {
			helper.setText(R.id.tv_app_name, item.title)
			helper.setText(R.id.tv_task_desc, "已完成${item.current}/${item.total}次")
			val money = helper.getView<TextView>(R.id.tv_task_money)
			money.text = "+${subZeroAndDot(item.amount.toString())}元"

			val status = helper.getView<TextView>(R.id.tv_status)
			// A task counts as complete once current reaches total, so 3/3 hides the money and
			// shows the status.
			if (item.current >= item.total) {
				status.visibility = View.VISIBLE
				money.visibility = View.GONE
			} else {
				status.visibility = View.GONE
				money.visibility = View.VISIBLE
			}

		}

	}

	/**
	 * 去掉小数点后面的不要的0字符串
	 *
	 */
	fun subZeroAndDot(s: String): String {
		// Only strings with a dot after the first character are trimmed: "5.50" becomes "5.5" and
		// "5.0" becomes "5", while "10" is left alone so its zero stays.
		if (s.indexOf(".") > 0) {
			return s.replace("0+?$".toRegex(), "").replace("[.]$".toRegex(), "")
		}
		return s
	}
}
