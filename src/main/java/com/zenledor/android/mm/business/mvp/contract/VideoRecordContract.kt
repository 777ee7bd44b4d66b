/*
 * Pairs a View with no callbacks of its own with a Presenter that uploads an ad record by id,
 * brand, location and status.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter

interface VideoRecordContract {

    interface View : IBaseView

    interface Presenter : IPresenter<View> {

        fun uploadAdData(adid: Long, brand: Int, location: Int, status: Int)

    }
}
