package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Description: Questionnaire
 */
data class Questionnaire(
    val id: String, //127
    val logo: String,
    val score: String, //100
    val title: String, //生活习惯调查问卷
    val url: String
)
