/*
 * Builds a fixed entry row that reuses the home task item layout to show a more-tasks link instead
 * of a real task. It sets constant title and amount text, hides the description and loads a
 * bundled icon. On click it posts a UserSignEvent on the default EventBus for a subscriber to
 * handle.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.R

import com.zenledor.android.mm.business.mvp.model.bean.event.UserSignEvent

import org.greenrobot.eventbus.EventBus

class AppHomeSearchBottomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_home_task_item, this, true)
        val tvAppName = findViewById<TextView>(R.id.tv_app_name)
        tvAppName.text = "查看更多任务"
        val tvTaskMoney = findViewById<TextView>(R.id.tv_task_money)
        tvTaskMoney.text = "+9999元"
        val tvTaskDesc = findViewById<TextView>(R.id.tv_task_desc)
        // GONE rather than INVISIBLE, so the description takes no space in the row.
        tvTaskDesc.visibility = View.GONE
        val ivAppIcon = findViewById<ImageView>(R.id.iv_app_icon)
        // Glide is bound to the application context, so this load is not tied to the hosting
        // activity's lifecycle.
        Glide.with(CommonApp.context).load(R.drawable.test_icon_more).transition(
            DrawableTransitionOptions.withCrossFade()).into(ivAppIcon)
        setOnClickListener { EventBus.getDefault().post(UserSignEvent("高额任务")) }
    }
}
