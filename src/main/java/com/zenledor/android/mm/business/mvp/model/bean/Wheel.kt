/*
 * Five integer counts, of which only reward can be reassigned.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class Wheel(
        val allHongbao: Int,
        val honbaoDebris: Int,
        var reward: Int,
        val totalTask: Int,
        val userTask: Int
)
