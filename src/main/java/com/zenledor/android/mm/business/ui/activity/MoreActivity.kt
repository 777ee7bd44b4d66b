/*
 * Works as a navigation hub. Each image starts another screen. Four of them go through ARouter
 * using path strings. The novel image calls the AdManager SDK instead. The title bar is themed
 * white with a dark-text status bar, and the title doubles as the back button.
 */
package com.zenledor.android.mm.business.ui.activity

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.mdad.sdk.mduisdk.AdManager
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R

@Route(path = "/business/MoreActivity")
class MoreActivity : BaseActivity() {
    override fun getLayoutID() = R.layout.activity_more

    override fun initData() {
    }

    override fun initView() {
        // The bars are set up before the click listeners are wired, all inside initView.
        setupBars()
        // Each path string here must match the @Route path declared on the target activity for
        // ARouter to find it.
        findViewById<ImageView>(R.id.iv_juan).setOnClickListener {
            ARouter.getInstance().build("/business/QuestionnaireActivity").navigation(this)
        }
        findViewById<ImageView>(R.id.iv_turnlottery).setOnClickListener {
            ARouter.getInstance().build("/business/TurntableLotteryActivity").navigation(this)
        }
        findViewById<ImageView>(R.id.iv_news).setOnClickListener {
            ARouter.getInstance().build("/business/NewsActivity").navigation(this)
        }
        findViewById<ImageView>(R.id.iv_idiom).setOnClickListener {
            ARouter.getInstance().build("/business/IdiomActivity").navigation(this)
        }
        findViewById<ImageView>(R.id.iv_novel).setOnClickListener {
            // This entry opens the SDK's novel task rather than a routed activity.
            AdManager.getInstance(this).openNovelTask(this)
        }
    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll_title_bar))
        // Light mode switches the status bar icons to dark so they stay visible on the white bar
        // set above.
        BarUtils.setStatusBarLightMode(this, true)
        // The title bar background is set to the same white as the status bar, so the two read as
        // one strip.
        findViewById<RelativeLayout>(R.id.ll_title_bar)
            .setBackgroundColor(resources.getColor(R.color.color_ffffff))
        // The back control also shows the screen title, and tapping it finishes the activity.
        findViewById<TextView>(R.id.tv_back).text = "发现更多"
        findViewById<TextView>(R.id.tv_back).setTextColor(resources.getColor(R.color.color_333333))
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
    }
}
