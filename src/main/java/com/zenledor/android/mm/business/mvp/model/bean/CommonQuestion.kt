/*
 * One common-question entry: a sort key, a title and a content text.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class CommonQuestion(val sort: Int, val title: String, val content: String)
