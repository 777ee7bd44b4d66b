/*
 * Wraps a single token string; as a data class it compares by value.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class TokenBean(
   val token:String
)
