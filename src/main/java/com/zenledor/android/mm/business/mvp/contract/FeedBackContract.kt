/*
 * Pairs a view with a presenter for sending feedback: sendFeedBack posts content and phone, and
 * the view hears of success or gets a failure message.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter

interface FeedBackContract {

    interface View : IBaseView {
        fun sendFeedBackSuccess()
        fun sendFeedBackFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun sendFeedBack(content: String, phone: String)
    }
}
