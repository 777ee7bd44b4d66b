/*
 * Immutable value that groups a member id, a rule id and a game account string.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class Awards(
    val member_id: Int,
    val rule_id: Int,
    val game_account: String
)
