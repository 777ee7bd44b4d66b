/*
 * MVP contract with one Presenter loader, loadMgTaskList. It is answered by a non-null AppTaskInfo
 * list or by a failure message.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo

interface AppsSearchTaskContract {

    interface View : IBaseView{
        fun onLoadMgTaskListSuccess(data: List<AppTaskInfo>)
        fun onMgFailed(msg: String)
    }

    interface Presenter : IPresenter<View>{
        fun loadMgTaskList()
    }

}
