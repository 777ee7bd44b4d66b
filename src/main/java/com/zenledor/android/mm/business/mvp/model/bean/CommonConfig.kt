/*
 * Groups configuration sections into one immutable value. Seven sections are nullable, so callers
 * must null-check them.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.zenledor.android.thirdparties.ad.AdConfig

/**
 * Calls that omit valid or store get true and false.
 */
data class CommonConfig(
    val common: Common?,
    val market: Market?,
    val adsense: List<AdConfig>,
    val exchange: Exchange?,
    val one: One?,
    val timing: Timing?,
    val goldTime: GoldTime?,
    val version: VersionConfig?,
    val fresh: Boolean,
    val displayVideo: Boolean,
    val valid: Boolean = true,
    val store: Boolean = false
)
