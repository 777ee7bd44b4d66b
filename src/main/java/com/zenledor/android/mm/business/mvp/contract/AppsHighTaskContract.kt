/*
 * MVP contract for loading and cancelling tasks. Load and cancel each have separate success and
 * failure callbacks, so a cancel error never looks like a load error.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.AppsHighTaskBean

interface AppsHighTaskContract {

    interface View : IBaseView{
        fun onLoadHighTaskListSuccess(data: List<AppsHighTaskBean>?)
        fun onLoadHighFailed(msg: String)
        fun onCancelTaskSuccess()
        fun onCancelFailed(msg: String)
    }

    interface Presenter : IPresenter<View>{
        fun loadHighTaskList()
        fun cancelTask(id: String)
    }

}
