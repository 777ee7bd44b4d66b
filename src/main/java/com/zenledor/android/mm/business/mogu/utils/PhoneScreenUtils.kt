package com.zenledor.android.mm.business.mogu.utils

/**
 * Text sizes (sp) of the task detail page.
 */
class PhoneScreenUtils {
    fun getBigTextSize() = 18f
    fun getMiddleTextSize() = 15f
    fun getNormalTextSize() = 14f
    fun getTipsTextSize() = 11f
}
