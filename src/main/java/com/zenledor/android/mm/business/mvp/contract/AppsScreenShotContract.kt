/*
 * MVP contract for a screenshot task list filtered by from, type and rank. Items are
 * AppsHighTaskBean. cancelTask has its own success and failure callbacks, apart from those for the
 * list.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.AppsHighTaskBean

interface AppsScreenShotContract {

    interface View : IBaseView{
        fun getScreenShotListSuccess(data: List<AppsHighTaskBean>?)
        fun getScreenShotListFailed(msg: String)
        fun onCancelTaskSuccess()
        fun onCancelFailed(msg: String)
    }

    interface Presenter : IPresenter<View>{
        fun getScreenShotList(from: Int, type: String, rank: Int)
        fun cancelTask(id: String)
    }

}
