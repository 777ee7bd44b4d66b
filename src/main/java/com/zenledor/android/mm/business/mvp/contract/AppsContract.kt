/*
 * MVP contract with two Presenter loaders, loadMdTaskList and loadWeChatTaskList. Both report
 * through one View callback, whose type string separates the two lists.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo

interface AppsContract {

    interface View : IBaseView{
        fun onLoadTaskListSuccess(data: List<AppTaskInfo>, type: String)
        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View>{
        fun loadMdTaskList()
        fun loadWeChatTaskList()
    }

}
