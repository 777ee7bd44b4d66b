/*
 * Vertical header of three text lines built in code; fillData sets the gold and balance lines and
 * fillCard sets the card count, each on its own.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.zenledor.android.mm.business.mvp.model.bean.ScartchBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo

/**
 * 刮刮卡列表头部: the user's gold and balance, and the number of cards left.
 */
class GglAccountLayout(context: Context) : LinearLayout(context) {

    private val tvGold = TextView(context)
    private val tvBalance = TextView(context)
    private val tvCard = TextView(context)

    init {
        orientation = VERTICAL
        setPadding(32, 24, 32, 24)
        addView(tvGold)
        addView(tvBalance)
        addView(tvCard)
    }

    /**
     * A null user shows 0 gold and 0.0 yuan; the card line is left alone.
     */
    fun fillData(userInfo: UserInfo) {
        tvGold.text = "我的金币：${userInfo.user?.gold ?: 0}"
        tvBalance.text = "我的余额：${userInfo.user?.balance ?: 0.0}元"
    }

    /**
     * Counts the scratch list's entries; a null list shows 0.
     */
    fun fillCard(data: ScartchBean) {
        tvCard.text = "剩余刮刮卡：${data.scratch?.size ?: 0}张"
    }
}
