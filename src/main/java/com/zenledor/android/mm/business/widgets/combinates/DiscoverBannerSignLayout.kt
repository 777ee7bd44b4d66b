/*
 * Inflates the banner-and-sign layout and wires its banner image. A tap logs an analytics event
 * through MobclickAgent and opens the /business/GglActivity route with ARouter.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.SignBean
import com.zenledor.android.mm.business.mvp.model.bean.TyzBanner
import com.zenledor.android.mm.business.mvp.model.bean.UserSignInfo
import com.zenledor.android.mm.business.ui.adapter.SignAdapter

class DiscoverBannerSignLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val mBannerData: List<TyzBanner> = ArrayList()
    private val mAdapter = SignAdapter()
    private var mData: List<SignBean> = ArrayList()

    /**
     * The properties above are initialized before this block, because Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_banner_sign, this, true)
        findViewById<ImageView>(R.id.iv_discover_banner).setOnClickListener {
            MobclickAgent.onEvent(context, "102807")
            // Navigation starts from ActivityUtils.getTopActivity(), the foreground activity,
            // rather than from this view's own context.
            ARouter.getInstance().build("/business/GglActivity").navigation(ActivityUtils.getTopActivity())
        }
    }

    fun fillBanner(data: List<TyzBanner>) {
    }

    fun fillSign(data: UserSignInfo) {
    }
}
