/*
 * Pairs a view with a presenter for the idiom quiz: a page of questions is loaded, an answer is
 * sent for a plain or a doubled reward, and an extra reward is claimed separately. Each request
 * has its own success and failure callback, and both answer routes return an IdiomResultBean.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.IdiomBean
import com.zenledor.android.mm.business.mvp.model.bean.IdiomResultBean

interface IdiomContract {

    interface View : IBaseView {
        fun getIdiomListSuccess(data: List<IdiomBean>)
        fun getIdiomListFailed(msg: String)
        fun getIdiomRewardSuccess(data: IdiomResultBean)
        fun getIdiomRewardFailed(msg: String)
        fun getIdiomRewardDoubleSuccess(data: IdiomResultBean)
        fun getIdiomRewardDoubleFailed(msg: String)
        fun getIdiomExtraRewardSuccess()
        fun getIdiomExtraRewardFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getIdiomList(page: Int)
        fun idiomReward(id: Int, answer: String)
        fun idiomRewardDouble(id: Int, answer: String)
        fun idiomExtraReward()
    }
}
