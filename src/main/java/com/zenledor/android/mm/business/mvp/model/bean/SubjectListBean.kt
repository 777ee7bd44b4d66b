/*
 * Immutable record of subject text, four option strings, an answer string and integer fields; two
 * instances are equal only when every field matches.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class SubjectListBean(
        val answer: String,
        val category: String,
        val created: Int,
        val deleted: Int,
        val id: Int,
        val level: Int,
        val modified: Int,
        val optionA: String,
        val optionB: String,
        val optionC: String,
        val optionD: String,
        val subject: String
)
