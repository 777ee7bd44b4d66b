package com.zenledor.android.thirdparties.umeng.share

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * A share listener that ignores every outcome; override what matters.
 */
open class SimpleShareListener : UMShareListener {
    override fun onStart(platform: SHARE_MEDIA?) {}
    override fun onResult(platform: SHARE_MEDIA?) {}
    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {}
    override fun onCancel(platform: SHARE_MEDIA?) {}
}
