/*
 * A news item: image strings, title, category and a Long publish time.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class NewsEntity(val imageList: List<String>, val title: String, val category: String, val publishTime: Long)
