/*
 * A character string paired with a mutable question flag.
 */
package com.zenledor.android.mm.business.mvp.model.bean

class QuestionBean(var character: String, var question: Boolean)
