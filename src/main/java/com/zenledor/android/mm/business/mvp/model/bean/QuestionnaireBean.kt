package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Description: QuestionnaireBean
 */
data class QuestionnaireBean(
    val data: List<Questionnaire>,
    val code: Int,
    val msg: String //成功
)
