/*
 * Shows the hourly packet countdown and a receive button whose label chooses its action. The back
 * key closes it, but an outside touch does not. fillTime keeps the clock text current and closes
 * the dialog once it reads 00:00:00, while fillTitle sets the label that the tv_receive click
 * checks.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.event.MainTabEvent
import kotlinx.android.synthetic.main.layout_time_packet_dialog.*
import org.greenrobot.eventbus.EventBus

/**
 * 整点红包弹窗
 */
class TimePacketDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_time_packet_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    fun fillTime(time: String) {
        tv_time.text = time
        // Compares the text just set, so the caller must pass exactly 00:00:00 for the dialog to
        // close itself.
        if (tv_time.text == "00:00:00") {
            dismiss()
        }
    }

    private fun initViews() {
        iv_close.setOnClickListener {
            dismiss()
        }
        tv_receive.setOnClickListener {
            // Any label other than the one compared here opens PacketCoinDialog with a listener
            // that does nothing; that label instead posts a home-tab event. The dialog closes in
            // both cases.
            if (tv_receive.text != "去答题") {
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "103003")
                PacketCoinDialog(context, object : PacketCoinDialog.OnBtnClickListener {
                    override fun commit(content: String) {

                    }
                }).show()
            } else {
                EventBus.getDefault().post(MainTabEvent(MainTabEvent.MAIN_TAB_HOME))
            }
            dismiss()
        }
    }

    fun fillTitle(title: String) {
        tv_receive.text = title
    }
}
