/*
 * title and isRight are fixed, while isSelected and isComplete are var and can change after
 * construction.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class AnswerBean(
    val title: String,
    val isRight: Boolean,
    var isSelected: Boolean,
    var isComplete: Boolean
)
