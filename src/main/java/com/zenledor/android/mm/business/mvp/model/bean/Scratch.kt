/*
 * One scratch card: its id, a money text and a guide flag; the class is Serializable.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class Scratch(val id: Int, val money: String, val guide: Boolean) : Serializable
