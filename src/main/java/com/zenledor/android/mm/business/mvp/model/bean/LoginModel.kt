/*
 * Login reply: a token, a fresh flag, and an optional packet and user.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class LoginModel(val token: String, val fresh: Boolean, val packet: Float?, val user: User?)
