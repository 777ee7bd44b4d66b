package com.zenledor.android.thirdparties.feed

import java.io.Serializable

/**
 * 信息流资讯: createTime is "yyyy-MM-dd HH:mm:ss".
 */
class FeedData(
    var id: String = "",
    var title: String = "",
    var source: String = "",
    var createTime: String = "",
    var images: List<String> = emptyList()
) : Serializable
