/*
 * Shares an image file to WeChat through the Umeng social SDK. A caller first wraps the file with
 * generateUMImage, then passes the image to the moment or the friend method. Each of these builds
 * one ShareAction for its platform and reports the outcome to the given listener.
 */
package com.zenledor.android.thirdparties.umeng.share

import android.app.Activity
import android.content.Context
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import java.io.File

/**
 * 微信分享 (Umeng)
 */
object ShareTool {

    fun generateUMImage(context: Context, file: File): UMImage = UMImage(context, file)

    /** 分享图片到朋友圈 */
    fun shareToMomentWithImage(activity: Activity, image: UMImage, listener: UMShareListener) {
        share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, image, listener)
    }

    /** 分享图片给微信好友 */
    fun shareToWeChatWithImage(activity: Activity, image: UMImage, listener: UMShareListener) {
        share(activity, SHARE_MEDIA.WEIXIN, image, listener)
    }

    private fun share(activity: Activity, platform: SHARE_MEDIA, image: UMImage, listener: UMShareListener) {
        ShareAction(activity).setPlatform(platform).withMedia(image).setCallback(listener).share()
    }
}
