/*
 * LinearLayout that builds three home shortcut buttons from a comma-separated key list in
 * BusinessConstants.config. Each key picks both the button's background image, through
 * getFunctionImage, and its tap action, through functionGoPage. The two lookups must stay in step
 * for every key. Tap actions open ad SDK task pages or navigate by ARouter path, and most of them
 * first log a Umeng event.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.mdad.sdk.mduisdk.AdManager
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants

import kotlinx.android.synthetic.main.layout_home_functions.view.*

@SuppressLint("ViewConstructor")
class HomeFunctionLayout : LinearLayout {
    var mOnItemClickListener: OnItemClickListener? = null

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context) : super(context)

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_home_functions, this, true)
        // The config, its common section and home must all be non-null, or !! throws a
        // NullPointerException while the view is being constructed.
        val home = BusinessConstants.config?.common?.home!!
        // For example, "novel,wheel,player" fills slots 1 to 3 in that order. A list with fewer
        // than three entries leaves all three slots without images or click handlers. Entries
        // after the third are ignored.
        val homeString = home.split(",")
        if (homeString.size >= 3) {
            iv_function1.setBackgroundResource(getFunctionImage(homeString[0]))
            iv_function2.setBackgroundResource(getFunctionImage(homeString[1]))
            iv_function3.setBackgroundResource(getFunctionImage(homeString[2]))
            iv_function1.setOnClickListener { functionGoPage(homeString[0]) }
            iv_function2.setOnClickListener { functionGoPage(homeString[1]) }
            iv_function3.setOnClickListener { functionGoPage(homeString[2]) }
        }
    }

    @SuppressLint("WrongConstant")
    private fun getFunctionImage(src: String): Int{
        // An unrecognised key returns 0, and setBackgroundResource(0) removes the background, so
        // that slot appears blank.
        return when(src){
            "novel" -> R.drawable.project_pic_novel
            "walker" -> R.drawable.project_pic_walk
            "kankan" -> R.drawable.project_pic_look
            "scratch" -> R.drawable.project_pic_scratch
            "wheel" -> R.drawable.project_pic_lucky
            "checkpoint" -> R.drawable.project_pic_clock
            "player" -> R.drawable.project_pic_play
            else -> 0
        }
    }

    // Keys outside this set do nothing on tap. Among the matched keys, only "novel" and "player"
    // skip the MobclickAgent event before opening their page.
    private fun functionGoPage(src: String) {
        when(src){
            "novel" -> AdManager.getInstance(context).openNovelTask(ActivityUtils.getTopActivity())
            "walker" -> {
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101701")
                ARouter.getInstance().build("/business/WalkActivity").navigation(context)
            }
            "kankan" -> {
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101501")
                AdManager.getInstance(context).openNewsTaskList(ActivityUtils.getTopActivity())
            }
            "scratch" -> {
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101312")
                ARouter.getInstance().build("/business/GglActivity").navigation(context)
            }
            "wheel" -> {
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101010")
                ARouter.getInstance().build("/business/TurntableLotteryActivity").navigation(context)
            }
            "checkpoint" -> {
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101801")
                ARouter.getInstance().build("/business/EarlyActivity").navigation(context)
            }
            "player" -> {
                ARouter.getInstance().build("/business/GameActivity").navigation(context)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
