/*
 * One idiom question as loaded by getIdiomList, with its matrix and choice strings.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class IdiomBean(val id: Int, val position: Int, val matrix: String, val choice: String)
