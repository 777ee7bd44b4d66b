/*
 * Menu-screen contract for user info, upgrade checks and master-ID binding. A bind reports both
 * success and failure through one callback carrying the masterID, a success flag and a message.
 * checkUpgradeResult may receive a null VersionConfig.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.VersionConfig

/**
 * 菜单界面
 *
 */
interface MineContract {
    interface View : IBaseView {
        fun onFailed(msg: String)
        fun getUserInfoSuccess(userInfo: UserInfo)
        fun checkUpgradeResult(versionConfig: VersionConfig?)
        fun bindMasterIDResult(masterID: String, success: Boolean, msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getUserInfo()
        fun checkUpgrade()
        fun bindMasterID(masterID: String)
    }
}
