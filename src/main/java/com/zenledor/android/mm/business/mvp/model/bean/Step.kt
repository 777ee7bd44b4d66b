/*
 * Carries one step's text, type and images, and is Serializable so it can be passed in serialized
 * form.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class Step(
    val param: String,
    val description: String,
    val picture: List<String>,
    val pictures: String,
    val step_index: String,
    val type: String
) : Serializable
