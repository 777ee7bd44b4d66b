/*
 * Fills each home task row from a HomeTaskBean, choosing one of four layouts by checking the item
 * in a fixed order: entrance items first, then a high-reward task, then an mgBean task, then any
 * other app task, so the first match wins. Entrance items take their icon from a bundled drawable
 * picked by keyword, while the other cases load the logo through ImageLoader. The four row views
 * are looked up before the null check, and a null item leaves the row as it was.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.HomeTaskBean
import com.zenledor.android.mm.business.utils.ConvertUtil

/**
 * Rows inflate R.layout.layout_home_task_item, and convert is the only place the row's views get
 * their content.
 */
class HomeTaskAdapter :
    BaseQuickAdapter<HomeTaskBean, BaseViewHolder>(R.layout.layout_home_task_item) {
    override fun convert(helper: BaseViewHolder?, item: HomeTaskBean?) {
        val titleView = helper?.getView<TextView>(R.id.tv_app_name)
        val descView = helper?.getView<TextView>(R.id.tv_task_desc)
        val iconView = helper?.getView<ImageView>(R.id.iv_app_icon)
        val moneyView = helper?.getView<TextView>(R.id.tv_task_money)
        if (item == null) {
            return
        }
        // An entrance row hides the description line and shows item.content as given, with no
        // prefix or currency suffix added.
        if (item.entrance) {
            titleView?.text = item.title
            descView?.visibility = View.GONE
            // The icon is a local resource id from getImageResource, chosen by item.keyword and
            // faded in with a cross-fade transition.
            Glide.with(CommonApp.context).load(getImageResource(item.keyword))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(iconView!!)
            moneyView?.text = item.content
        } else if (item.appTaskInfo?.highTask != null) {
            // A high-reward task takes its name, logo and award from highTask rather than from
            // appTaskInfo, and shows a fixed description label.
            descView?.visibility = View.VISIBLE
            titleView?.text = item.appTaskInfo?.highTask?.name
            descView?.text = "截图任务高额奖励"
            ImageLoader.loadImage(item.appTaskInfo?.highTask!!.logo, iconView!!)
            // The award is turned to text and passed through ConvertUtil.subZeroAndDot before the
            // "+" prefix and yuan suffix are added.
            moneyView?.text = "+${ConvertUtil.subZeroAndDot(
                item.appTaskInfo?.highTask?.award.toString()
            )}元"
        } else if (item.appTaskInfo?.mgBean != null) {
            // This branch is chosen only by mgBean being present, but every value shown comes from
            // appTaskInfo itself, and the price is shown without formatting.
            ImageLoader.loadImage(item.appTaskInfo!!.appLogoUrl, iconView!!)
            titleView?.text = item.appTaskInfo!!.appName
            descView?.visibility = View.VISIBLE
            descView?.text = "搜索下载试玩"
            moneyView?.text = "+${item.appTaskInfo!!.price}元"
        } else if (item.appTaskInfo != null) {
            titleView?.text = item.appTaskInfo!!.appName
            // SIGN tasks overwrite the title set just above with the app name plus a sign-in
            // suffix.
            if (item.appTaskInfo!!.appType == "SIGN") {
                titleView?.text = item.appTaskInfo!!.appName + "(签到任务)"
            }
            descView?.visibility = View.VISIBLE
            // The description is the default text, which an itemType of 1, 2 or 3 replaces with a
            // fixed label; any other itemType keeps the description.
            descView?.text = item.appTaskInfo!!.description
            when (item.appTaskInfo!!.itemType) {
                1 -> {
                    descView?.text = "应用下载试玩"
                }
                2 -> {
                    descView?.text = "超多福利活动"
                }
                3 -> {
                    descView?.text = "微信小程序关注"
                }
            }
            // Here the logo is drawn with rounded corners of 2dp converted to pixels, unlike the
            // square logos in the earlier branches.
            ImageLoader.loadRoundImage(
                item.appTaskInfo!!.appLogoUrl,
                iconView!!, ConvertUtils.dp2px(2f)
            )
            // When mItemType is 2, the price is scaled by the user's cpl xw ratio, for example a
            // price of 1.5 and a ratio of 2 give 3.0 before getMoneyAlpha and keepThirdSmallPoint
            // format it. Any other mItemType shows the price through subZeroAndDot.
            if (item.appTaskInfo!!.mItemType == 2) {
                // BusinessConstants.mUser, its ratio and its cpl must all be set here, or the !!
                // operators throw a NullPointerException.
                var money = item.appTaskInfo!!.price.toDouble() * BusinessConstants.mUser!!.ratio!!.cpl!!.xw.toDouble()
                money = ConvertUtil.getMoneyAlpha(money)
                moneyView?.text = "+${ConvertUtil.keepThirdSmallPoint(money)}元"
            } else {
                moneyView?.text =
                    "+${ConvertUtil.subZeroAndDot(item.appTaskInfo!!.price)}元"
            }
        }
    }

    /**
     * Maps an entrance keyword to a bundled drawable id, and returns 0 for null or any keyword not
     * listed.
     */
    private fun getImageResource(src: String?): Int {
        return when (src) {
            "scratch" -> {
                R.drawable.home_test_icon1
            }
            "kankan" -> {
                R.drawable.home_test_icon2
            }
            "wheel" -> {
                R.drawable.home_test_icon3
            }
            "novel" -> {
                R.drawable.home_test_icon7
            }
            "walker" -> {
                R.drawable.home_test_icon8
            }
            "checkpoint" -> {
                R.drawable.home_test_icon9
            }
            "yuwan" -> {
                R.drawable.gold_icon_yuwan
            }
            "mushroom" -> {
                R.drawable.test_icon_mogu
            }
            "video" -> {
                R.drawable.test_icon_video
            }
            else -> {
                0
            }
        }
    }
}
