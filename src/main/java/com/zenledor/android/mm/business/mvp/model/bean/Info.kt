package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

/**
 * Serializable, so every field added here must also be serializable. All current fields are
 * primitives, so the class serializes as a whole.
 */
data class Info(
        val signup: Boolean,    // 是否报名
        val clockEnd: Int,      // 最后一次打卡日期
        val clockNumber: Int,   // 打卡次数
        val clockStart: Int,    // 第一次打卡日期
        val currency: Int,      // 货币类型
        val date: Int,          // 现日期
        val endTime: Int,       // 活动总期数
        val id: Int,
        val number: Int,        // 现在期数
        val poolType: Int,      // 奖池类型
        val principal: Int,     // 本金
        val startTime: Int      // 开始期数
) : Serializable
