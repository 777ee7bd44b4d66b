/*
 * Result of a feed ad load: the loaded entities, or an error message.
 */
package com.zenledor.android.thirdparties.ad.feed

/**
 * 信息流广告加载回调
 */
interface OnFeedAdLoadListener {
    fun success(feedAdEntities: MutableList<FeedAdEntity>)
    fun error(msg: String)
}
