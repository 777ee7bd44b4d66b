/*
 * Binds rows for the early check-in rounds: the round date, total pool, check-in count, reward won
 * and a result icon. Labels and number format are chosen by currency, where 1 means gold coins and
 * any other value means yuan.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.MilitaryBean

class MilitaryAdapter : BaseQuickAdapter<MilitaryBean, BaseViewHolder>(R.layout.layout_military_item){

	override fun convert(helper: BaseViewHolder?, item: MilitaryBean) {
		if (helper != null) {


			// Gold rewards are cut to whole coins, so 12.7 shows as "12". A yuan amount keeps its
			// decimals, and zero or less shows "--".
			val reward = if (item.amount > 0) {
				if (item.currency == 1) {
					item.amount.toInt().toString()
				} else {
					item.amount.toString()
				}
			} else {
				"--"
			}
			helper.setText(R.id.tv_date, "早起打卡${item.date}期")
			// The total pool is principal times number; for example, principal 2 and number 50
			// give 100.
			helper.setText(R.id.tv_price, (item.principal * item.number).toString())
			helper.setText(R.id.tv_price_desc, if (item.currency == 1) "总奖金池(金币)" else "总奖金池(元)")
			helper.setText(R.id.tv_number, if (item.clockNumber > 0) item.clockNumber.toString() else "--")
			helper.setText(R.id.tv_reward, reward)
			helper.setText(R.id.tv_reward_desc, if (item.currency == 1) "所获奖励(金币)" else "所获奖励(元)")


			val status = helper.getView<ImageView>(R.id.iv_status)
			when (item.status) {
				0 -> {
					status.setBackgroundResource(R.drawable.icon_results)
				}
				1 -> {
					status.setBackgroundResource(R.drawable.icon_successful)
				}
				2 -> {
					status.setBackgroundResource(R.drawable.icon_failure)
				}
			}
		}

	}
}
