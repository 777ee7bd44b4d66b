package com.zenledor.android.common.async.io.sp

/**
 * SharedPreUtil stores everything in the BUSINESS_FILE_NAME file, so renaming it leaves old saved
 * values unread.
 */
object SharePreConstants {

    /**
     * 最后获取到的位置
     */
    const val LAST_LOCATION = "location"

    /**
     * app 渠道
     */
    const val KEY_APP_CHANNEL = "app_channel"

    const val KEY_QR_CODE_SAVE_TIME = "qr_code_save_time"

    /** 业务 SharedPreferences 文件对应 name */
    const val BUSINESS_FILE_NAME = "king_pref"
}
