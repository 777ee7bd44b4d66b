/*
 * Plain data holder for one task: id, name, finish and total counts, reward.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class NewBieBean (
    val achieve: Boolean,
    val currency: Int,
    val finish: Int,
    val name: String,
    val reward: Double,
    val taskId: Int,
    val total: Int
)
