/*
 * Wraps a mutable list of SubjectTaskListItemBean entries, held under careerList.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class SubjectTaskListBean(
        val careerList: MutableList<SubjectTaskListItemBean>
)
