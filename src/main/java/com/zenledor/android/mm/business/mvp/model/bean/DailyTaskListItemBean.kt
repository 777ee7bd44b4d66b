/*
 * Describes one daily task entry; finish is the only field that can be changed after construction,
 * while amount is kept as a String.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class DailyTaskListItemBean(
        val taskId:Int,
        val title:String,
        val total: Int,
        val reward: Int,
        var finish: Int,
        val status: Int,
        val type: Int,
        val currency: Int,
        val amount: String
)
