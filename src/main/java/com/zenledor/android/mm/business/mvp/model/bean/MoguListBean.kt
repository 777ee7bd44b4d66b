package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 蘑菇优拍bean
 */
data class MoguListBean(
        val apkApplicationId:String,
        val classify:String,
        val cybermoneyName:String,
        val desc:String,
        val icon:String,
        val showMoney:Double,
        val showName:String,
        val surplusNum:Int,
        val taskDataApplyRecord:TaskDataApplyRecord,
        val taskDataId:Int,
        val taskId:Int
)
