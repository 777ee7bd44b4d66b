/*
 * MVP contract for one task's detail. It loads the detail by id, receives the task and cancels it.
 * Each has a success callback, and all share onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.HighTaskDetailBean

interface HighTaskDetailContract {

    interface View : IBaseView{
        fun onLoadDetailInfoSuccess(data: HighTaskDetailBean?)
        fun onReceiveTaskSuccess()
        fun onCancelTaskSuccess()
        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View>{
        fun loadDetailInfo(id: String)
        /**
         * Besides the id, this passes name, amount, logo and duration, so the caller needs those
         * values before receiving.
         */
        fun receiveTask(id: String, name: String, amount: String, logo: String, duration: Int)
        fun cancelTask(id: String)
    }

}
