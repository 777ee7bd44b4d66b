/*
 * Carries two read-only boolean flags, freshIncome and taskState, with generated equality and
 * copy.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class NewerTaskBean(
        val freshIncome: Boolean,
        val taskState: Boolean
)
