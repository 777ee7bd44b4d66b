/*
 * Holds six function shortcuts. When tapped, each image first reports its own analytics event ID
 * through MobclickAgent and then opens a fixed ARouter route using this view's context. View IDs
 * are paired with routes one by one, not by numeric order, so iv_function2 opens the turntable
 * route and iv_function1 opens the Ggl route.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.mm.business.R

class DiscoverFunctionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        initViews()
    }

    /**
     * Each listener pairs one event ID with one route, so keep both in the same block when adding
     * or moving a shortcut, or the reports will not match the screen opened. Every ID must exist
     * in layout_discover_functions, since a missing view makes the setOnClickListener call throw.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_discover_functions, this, true)
        findViewById<ImageView>(R.id.iv_function2).setOnClickListener {
            MobclickAgent.onEvent(context, "102801")
            ARouter.getInstance().build("/business/TurntableLotteryActivity").navigation(context)
        }
        findViewById<ImageView>(R.id.iv_function1).setOnClickListener {
            MobclickAgent.onEvent(context, "102802")
            ARouter.getInstance().build("/business/GglActivity").navigation(context)
        }
        findViewById<ImageView>(R.id.iv_function4).setOnClickListener {
            MobclickAgent.onEvent(context, "102803")
            ARouter.getInstance().build("/business/IdiomActivity").navigation(context)
        }
        findViewById<ImageView>(R.id.iv_function5).setOnClickListener {
            MobclickAgent.onEvent(context, "102804")
            ARouter.getInstance().build("/business/GameActivity").navigation(context)
        }
        findViewById<ImageView>(R.id.iv_function3).setOnClickListener {
            MobclickAgent.onEvent(context, "102805")
            ARouter.getInstance().build("/business/WalkActivity").navigation(context)
        }
        findViewById<ImageView>(R.id.iv_function6).setOnClickListener {
            MobclickAgent.onEvent(context, "102806")
            ARouter.getInstance().build("/business/TakePhoneActivity").navigation(context)
        }
    }
}
