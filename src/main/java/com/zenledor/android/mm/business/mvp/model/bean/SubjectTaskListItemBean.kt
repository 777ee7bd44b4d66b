/*
 * Holds one task-list entry; only finish is a var, so it can change in place while every other
 * field stays fixed.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class SubjectTaskListItemBean(
        val id: Int,
        val total: Int,
        val gold: Int,
        val amount: String,
        val title: String,
        val chance: Int,
        val sequence: Int,
        val taskType: Int,
        var finish: Int,
        val status: Int,
        val type: Int,
        val currency: Int
)
