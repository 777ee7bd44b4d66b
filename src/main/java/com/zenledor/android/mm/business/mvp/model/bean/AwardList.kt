/*
 * Pairs two Award lists, and either list may be null rather than empty.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class AwardList(
        val award0: List<Award>?,
        val award1: List<Award>?
) : Serializable
