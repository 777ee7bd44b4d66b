/*
 * MVP contract for game lists from several sources. The Presenter declares seven calls but the
 * View has only four success callbacks, so several loaders have no callback of their own. All
 * failures go to getGameListListFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.AbxGameItem
import com.zenledor.android.mm.business.mvp.model.bean.DyGameItem
import com.zenledor.android.mm.business.mvp.model.bean.GameItem

interface GameTaskContract {

    interface View : IBaseView{
        fun getGameListSuccess(data: List<GameItem>)
        fun getAbxGameListSuccess(data: List<AbxGameItem>)
        fun getAbxTokenSuccess(token :String)
        fun getDyGameListSuccess(data: List<DyGameItem>)
        fun getGameListListFailed(msg: String)
    }

    interface Presenter : IPresenter<View>{
        fun getGameList(isProcess: Boolean)
        fun getAbxGameList()
        fun getAbxToken()
        /**
         * getAbxAttendGameList, getFastGameList and getRecommandGameList have no dedicated
         * callback. Their results can only reach the View through one of the existing list
         * callbacks.
         */
        fun getAbxAttendGameList()
        fun getDyGameList(isProcess: Boolean)
        fun getFastGameList()
        fun getRecommandGameList()
    }

}
