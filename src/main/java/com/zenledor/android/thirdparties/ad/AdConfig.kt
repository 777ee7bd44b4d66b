package com.zenledor.android.thirdparties.ad

import java.util.Random

/**
 * 广告位配置 (one entry of CommonConfig.adsense, filled by Gson). brand: 1 穿山甲, 2 优量汇, 12 快手.
 * Kotlin reads adid and location as properties, and some callers as getAdid()/getLocation().
 */
class AdConfig {
    @get:JvmName("adid")
    var adid: String = ""
    var brand: Int = 0
    @get:JvmName("location")
    var location: Int = 0
    var ratio: Int = 0
    var sort: Int = 0
    var weight: Int = 0

    fun getAdid(): String = adid

    fun getLocation(): Int = location

    companion object {
        /**
         * Weighted random pick by ratio: ratios 2, 3 and 5 are picked 20%, 30% and 50% of the time.
         * An empty list, or ratios summing to 0, gives a fresh AdConfig (location 0).
         */
        @JvmStatic
        fun getThisLoadAdConfig(list: List<AdConfig>): AdConfig {
            val total = list.sumOf { it.ratio }
            if (total > 0) {
                var random = Random().nextInt(total)
                for (config in list) {
                    random -= config.ratio
                    if (random < 0) return config
                }
            }
            return AdConfig()
        }
    }
}
