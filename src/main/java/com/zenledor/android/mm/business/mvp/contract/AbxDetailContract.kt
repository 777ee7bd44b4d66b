/*
 * MVP contract for a detail screen. The Presenter requests info by orderId and token, a task list
 * by id and tab, and a reward claim. Each request has its own View success callback, and all
 * failures share onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.AbxDetailData
import com.zenledor.android.mm.business.mvp.model.bean.AbxDetailListBean

interface AbxDetailContract {

    interface View : IBaseView{
        fun getAbxDetailInfoSuccess(data:AbxDetailData?)
        /**
         * The tabName lets a result be matched to the tab it was requested for.
         */
        fun getAbxDetailTaskListSuccess(data:List<AbxDetailListBean>?, tabName: String)
        fun receiveRewardSuccess()

        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View>{
        fun getAbxDetailInfo(orderId: Int, token: String)
        fun receiveReward(id: Int)
        fun getAbxDetailTaskList(id: Int, tabName: String)
    }

}
