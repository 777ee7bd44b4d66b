/*
 * Holds reward values; incomeType is the only field that can be reassigned.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class DoubleSubjectRewardBean (
        val doubled: Int,
        val gold: Int,
        var incomeType: Int,
        val price: String
)
