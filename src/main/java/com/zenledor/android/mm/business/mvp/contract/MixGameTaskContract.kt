/*
 * MVP contract that mixes three game sources. getXwGameList, getAbxGameList and getDyGameList each
 * have their own success callback and item type. getAbxToken answers with a token string, and all
 * failures share onGameFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.AbxGameItem
import com.zenledor.android.mm.business.mvp.model.bean.DyGameItem
import com.zenledor.android.mm.business.mvp.model.bean.GameItem

interface MixGameTaskContract {

    interface View : IBaseView{
        fun getXwGameListSuccess(data: List<GameItem>)
        fun getAbxGameListSuccess(data: List<AbxGameItem>)
        fun getAbxTokenSuccess(token :String)
        fun getDyGameListSuccess(data: List<DyGameItem>)
        fun onGameFailed(msg: String)
    }

    interface Presenter : IPresenter<View>{
        /**
         * Unlike GameTaskContract, these loaders take no isProcess flag.
         */
        fun getXwGameList()
        fun getAbxGameList()
        fun getAbxToken()
        fun getDyGameList()
    }

}
