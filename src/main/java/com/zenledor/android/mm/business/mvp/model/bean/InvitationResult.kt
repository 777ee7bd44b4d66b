/*
 * Invitation earnings: an invite quantity and a total income as a Double.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class InvitationResult(val quantity: Int, val totalIncome: Double)
