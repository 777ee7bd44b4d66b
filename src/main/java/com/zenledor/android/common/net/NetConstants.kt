/*
 * Holds the result codes that BaseResponse.code is compared with, plus the signing secret chosen
 * by environment.
 */
package com.zenledor.android.common.net

import com.zenledor.android.common.core.CommonConstants

object NetConstants {
    const val SUCCESS = 0
    const val PARAMETER_ERROR = 4000        // 参数错误
    const val SYSTEM_BUSY = 4001            // 系统繁忙
    const val USER_ALREADY_EXIST = 4002     // 该用户已经存在
    const val USER_NOT_EXIST = 4004         // 该用户不存在
    const val OVERLENGTH = 4005             // 超长了
    const val UNKNOWN_ERROR = 4999          // 未知错误

    private const val PROD_SECRET = "YOUR_SIGN_SECRET"
    private const val TEST_SECRET = "YOUR_SIGN_SECRET"

    /**
     * Evaluated once when the object is first initialised, but as a var it can be reassigned
     * afterwards.
     */
    var SIGN_SECRET: String = if (CommonConstants.isProductEnvironment()) PROD_SECRET else TEST_SECRET

}
