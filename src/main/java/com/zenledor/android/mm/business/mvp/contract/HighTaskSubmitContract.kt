/*
 * MVP contract for submitting a task. getUploadTokenInfo fetches a nullable UploadTokenBean by
 * task id, and submitTask sends the task's form fields. Errors from both calls go to onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.UploadTokenBean

interface HighTaskSubmitContract {

    interface View : IBaseView{
        fun submitTaskSuccess()
        fun getUploadTokenInfoSuccess(data: UploadTokenBean?)
        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View>{
        /**
         * pics is a single String, so all picture references travel as one value.
         */
        fun submitTask(id: String, mobile: String, name: String, pics: String, field1: String, field2: String)
        fun getUploadTokenInfo(id: String)
    }

}
