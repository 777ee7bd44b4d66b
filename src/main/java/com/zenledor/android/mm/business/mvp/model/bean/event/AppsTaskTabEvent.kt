/*
 * Carries a task-tab index; the annotation limits it to TAB_APP through TAB_WECHAT, which is 0 to
 * 2.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

import android.support.annotation.IntRange

class AppsTaskTabEvent(@IntRange(from = TAB_APP.toLong(), to = TAB_WECHAT.toLong()) val index: Int) {
    companion object {
        const val TAB_APP = 0
        const val TAB_HIGH = 1
        const val TAB_WECHAT = 2
        const val TAB_APP_SEARCH = 3
    }
}
