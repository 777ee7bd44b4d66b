/*
 * Carries a main-tab index, annotated to lie between MAIN_TAB_HOME (0) and MAIN_TAB_MINE (2).
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

import android.support.annotation.IntRange

class MainTabEvent(@IntRange(from = MAIN_TAB_HOME.toLong(), to = MAIN_TAB_MINE.toLong()) val index: Int) {

    companion object {
        const val MAIN_TAB_HOME = 0
        const val MAIN_TAB_MINE = 2
    }
}
