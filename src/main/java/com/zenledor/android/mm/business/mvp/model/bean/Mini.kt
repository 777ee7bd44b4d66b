/*
 * Wraps a single string md; its default gives a no-argument constructor.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class Mini(val md: String = "")
