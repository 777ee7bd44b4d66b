/*
 * Draws one row of a sign-in grid from a SignBean in one of three looks: already signed, unsigned
 * with a coin reward, or unsigned with a cash packet. convert first puts every view into one
 * default state. It then changes only what the item's branch needs, so a recycled row keeps
 * nothing from the item it showed before.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.SignBean

class SignAdapter : BaseQuickAdapter<SignBean, BaseViewHolder>(R.layout.layout_sign_item) {
    override fun convert(helper: BaseViewHolder?, item: SignBean) {
        helper?.apply {
            val ivIcon = getView<ImageView>(R.id.iv_sign)
            val tvCoin = getView<TextView>(R.id.tv_coin)
            val tvDay = getView<TextView>(R.id.tv_day)
            val tvCash = getView<TextView>(R.id.tv_cash)
            val ivPacket = getView<ImageView>(R.id.iv_packet)

            // Both reward texts are filled up front. The branches below decide which of them, if
            // either, is visible.
            tvCoin.text = item.reward
            tvCash.text = item.reward

            // Default state: icon shown, and coin, packet and cash hidden. A signed item ends in
            // exactly this state.
            ivIcon.visibility = View.VISIBLE
            tvCoin.visibility = View.GONE
            ivPacket.visibility = View.GONE
            tvCash.visibility = View.GONE

            // isSign is checked before isPacket, so a signed packet day still shows the signed
            // icon and its day text, not the cash look.
            if (item.isSign) {
                tvDay.text = item.day
                ivIcon.setBackgroundResource(R.drawable.signin_icon_signed)
                tvDay.setTextColor(mContext.resources.getColor(R.color.color_999999))
            } else {
                tvCoin.visibility = View.VISIBLE
                // The packet look hides the coin text that the line above just made visible, and
                // swaps the icon for the packet image and cash text.
                if (item.isPacket) {
                    ivPacket.visibility = View.VISIBLE
                    tvCash.visibility = View.VISIBLE
                    ivIcon.visibility = View.GONE
                    tvCoin.visibility = View.GONE

                    tvDay.text = "现金"
                    tvDay.setTextColor(mContext.resources.getColor(R.color.color_ef4636))
                } else {
                    tvDay.text = item.day
                    ivIcon.setBackgroundResource(R.drawable.signin_icon_gold)
                    tvDay.setTextColor(mContext.resources.getColor(R.color.color_ad702d))
                }
            }
        }
    }
}
