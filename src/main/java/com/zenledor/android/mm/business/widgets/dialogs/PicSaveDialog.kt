/*
 * Shows a picture full screen on a black background and lets the user close it or save it to the
 * system gallery. fillData loads the picture from its URL into iv_pic and turns on that view's
 * drawing cache. The save button later reads the cache, so fillData has to run before a save.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.layout_pic_save_dialog.*

/**
 * @items 图片保存对话框
 */
class PicSaveDialog constructor(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setContentView(R.layout.layout_pic_save_dialog)

        initViews()
    }

    // Window size and background are set here, after the layout exists. Any failure is only
    // logged, so the dialog still shows.
    override fun onStart() {
        super.onStart()
        try {
            //弹窗大小根据屏幕大小自适应
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            //设置背景颜色
            window?.setBackgroundDrawable(ColorDrawable(CommonApp.context.resources.getColor(R.color.bg_black)))
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    /**
     * 填充图片数据
     */
    fun fillData(picUrl: String) {
        ImageLoader.loadImage(picUrl, iv_pic)

        // The save button reads iv_pic.drawingCache, which stays off unless this flag is set.
        iv_pic.isDrawingCacheEnabled = true
    }

    private fun initViews() {
        iv_close.setOnClickListener { dismiss() }
        iv_save.setOnClickListener {
            // The gallery helper gets the top activity, not this dialog's context.
            DeviceUtil.saveToSystemGallery(ActivityUtils.getTopActivity(), Bitmap.createBitmap(iv_pic.drawingCache))
        }
    }
}
