/*
 * Binds a game task row from one of three sources held by GameItem. It uses the item's own fields
 * when both abxItem and dyItem are null, otherwise abxItem, otherwise dyItem, so abxItem wins when
 * both are set. Each branch fills the same icon, name, description, remaining-days and reward
 * views. Each branch scales the reward by a different ratio of the shared BusinessConstants.mUser.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.GameItem
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.DateUtil

import java.net.URLDecoder

class GameTaskListAdapter : BaseQuickAdapter<GameItem, BaseViewHolder>(R.layout.layout_game_task_item) {

    override fun convert(helper: BaseViewHolder?, item: GameItem?) {
        helper?.apply {
            // item must be non-null: a null item passes this test and then fails at item!!.
            if (item?.dyItem == null && item?.abxItem == null) {
                ImageLoader.loadImage(item!!.imgurl, getView<ImageView>(R.id.iv_app_icon))
                // Name and intro arrive URL-encoded and are decoded as UTF-8. An empty value skips
                // the call and leaves the view's current text.
                if (!TextUtils.isEmpty(item.adname)) {
                    setText(R.id.tv_app_name, URLDecoder.decode(item.adname, "UTF-8"))
                }
                if (!TextUtils.isEmpty(item.intro)) {
                    setText(R.id.tv_task_desc, URLDecoder.decode(item.intro, "UTF-8"))
                }

                // Without a stop time, the play info text stands in for the countdown.
                if (item.stoptime == null) {
                    setText(R.id.tv_task_limit_time, item.playinfo)
                } else {
                    val limitTime = DateUtil.covertTimeBetween(item.stoptime)
                    setText(R.id.tv_task_limit_time, "还剩" + limitTime + "天")
                }

                // showmoney carries the currency suffix, which is stripped before parsing. For
                // example, "12.5元" becomes 12.5 and is multiplied by the xw ratio. A non-numeric
                // remainder throws NumberFormatException.
                val showmoney = item.showmoney.replace("元", "")
                val price = ConvertUtil.getMoneyAlpha(showmoney.toDouble() * BusinessConstants.mUser!!.ratio!!.cpl!!.xw.toDouble())
                setText(R.id.tv_task_money, "+" + price + "元")
            } else if (item?.abxItem != null) {
                ImageLoader.loadImage(item.abxItem.iconLink, getView<ImageView>(R.id.iv_app_icon))
                setText(R.id.tv_app_name, item.abxItem.name)
                setText(R.id.tv_task_desc, item.abxItem.recommend)
                val limitTime = DateUtil.covertAbxTimeBetween(item.abxItem.endTime)
                setText(R.id.tv_task_limit_time, "还剩" + limitTime + "天")
                // The abx price is allPrice scaled by the ayl ratio, formatted the same way as the
                // other branches.
                val price = item.abxItem.allPrice * BusinessConstants.mUser!!.ratio!!.cpl!!.ayl.toDouble()
                setText(R.id.tv_task_money, "+" + ConvertUtil.getMoneyAlpha(price) + "元")
            } else if (item.dyItem != null) {
                ImageLoader.loadImage(item.dyItem.product_icon, getView<ImageView>(R.id.iv_app_icon))
                setText(R.id.tv_app_name, item.dyItem.title)
                setText(R.id.tv_task_desc, item.dyItem.product_introduction)

                // When serve_end is 0, the countdown falls back to end_time; any other value is
                // used as the end.
                if (item.dyItem.serve_end == 0) {
                    val limitTime = DateUtil.covertDyTimeBetween(item.dyItem.end_time.toLong())
                    setText(R.id.tv_task_limit_time, "还剩" + limitTime + "天")
                } else {
                    val limitTime = DateUtil.covertDyTimeBetween(item.dyItem.serve_end.toLong())
                    setText(R.id.tv_task_limit_time, "还剩" + limitTime + "天")
                }

                val price = ConvertUtil.getMoneyAlpha(item.dyItem.price * BusinessConstants.mUser!!.ratio!!.cpl!!.dy.toDouble())
                setText(R.id.tv_task_money, "+" + price + "元")
            }
        }
    }
}
