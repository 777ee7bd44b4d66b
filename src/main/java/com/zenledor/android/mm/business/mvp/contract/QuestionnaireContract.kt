/*
 * Questionnaire contract: the list load reports a non-null list or a failure message. It is
 * declared with @Throws(IOException), so Java callers must handle IOException.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.Questionnaire
import java.io.IOException

/**
 * 调查问卷接口
 *
 */
interface QuestionnaireContract {
    interface View : IBaseView {
        fun getQuestionnaireListSuccess(data: List<Questionnaire>)

        fun getQuestionnaireListFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 获取问卷列表
         */
        @Throws(IOException::class)
        fun getQuestionnaireList()
    }
}
