/*
 * Holds one banner's image, target, target type, location and weight; every field has a default,
 * so it can be built with no arguments.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class TyzBanner(
    var image: String = "",
    var target: String = "",
    var targetType: Int = 0,
    var location: String = LOCATION_INDEX,
    var weight: Int = 0
){
    companion object {
        /**
         * Values for targetType; the default 0 matches TARGET_TYPE_WEB.
         */
        const val TARGET_TYPE_WEB = 0
        const val TARGET_TYPE_ACTIVITY = 1
        const val TARGET_TYPE_FRAGMENT = 2

        const val LOCATION_INDEX = "index"
        const val LOCATION_INSERT = "insert"
        const val LOCATION_DISCOVER = "discover"
        const val LOCATION_MINE = "mine"
    }
}
