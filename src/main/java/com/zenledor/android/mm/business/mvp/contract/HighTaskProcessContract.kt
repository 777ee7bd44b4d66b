/*
 * MVP contract for in-progress task lists from two sources. Each list has its own loader and its
 * own View callback, with a nullable list of HighTaskProcessBean or MoguProcessBean. Both lists
 * share onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.HighTaskProcessBean
import com.zenledor.android.mm.business.mvp.model.bean.MoguProcessBean

interface HighTaskProcessContract {

    interface View : IBaseView{
        fun onLoadHighTaskProcessListSuccess(data: List<HighTaskProcessBean>?)
        fun onloadMoguTaskProcessListSuccess(data: List<MoguProcessBean>?)
        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View>{
        fun loadHighTaskProcessList()
        fun loadMoguTaskProcessList()
    }

}
