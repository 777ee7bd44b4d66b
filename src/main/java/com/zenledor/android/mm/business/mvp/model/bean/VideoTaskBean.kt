/*
 * One batch of video task entries plus an integer next value.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class VideoTaskBean(
        val list: List<VideoTaskListBean>,
        val next: Int
)
