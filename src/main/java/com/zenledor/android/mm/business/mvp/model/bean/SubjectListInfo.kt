/*
 * Wraps a mutable list of SubjectListBean records, which callers can change in place.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class SubjectListInfo(
    val question: MutableList<SubjectListBean>
)
