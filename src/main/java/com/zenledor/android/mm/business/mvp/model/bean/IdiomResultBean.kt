/*
 * Result of an idiom answer: a state flag, a gold amount and a times count.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class IdiomResultBean(val state: Boolean, val gold: Int, val times: Int)
