/*
 * Fetches a questionnaire list with a synchronous OkHttp GET and reports the result to the view.
 * getQuestionnaireList calls loadQuestionnaireUrl and treats an empty body as having no
 * questionnaire. Otherwise it parses the body with Gson into a QuestionnaireBean and branches on
 * its code field.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.QuestionnaireContract
import com.zenledor.android.mm.business.mvp.model.bean.QuestionnaireBean
import okhttp3.Request

class QuestionnairePresenter : BasePresenter<QuestionnaireContract.View>(), QuestionnaireContract.Presenter {

    override fun getQuestionnaireList() {
        checkViewAttach()
        // execute() blocks the calling thread until the response arrives, because no scheduler is
        // used. An IOException it throws is not caught in this method.
        val responseBody = loadQuestionnaireUrl()
        if (TextUtils.isEmpty(responseBody)) {
            mRootView?.getQuestionnaireListFailed("暂无问卷")
            return
        }
        val questionnaireList = try {
            Gson().fromJson(responseBody, QuestionnaireBean::class.java)
        } catch (e: JsonParseException) {
            mRootView?.getQuestionnaireListFailed(e.toString())
            return
        }
        // Success means the parsed body's code field equals 200, not the HTTP status.
        if (questionnaireList.code == 200) {
            mRootView?.getQuestionnaireListSuccess(questionnaireList.data)
        } else {
            mRootView?.getQuestionnaireListFailed(questionnaireList.msg)
        }
    }

    private fun loadQuestionnaireUrl(): String {
        // The current user's invitation code from BusinessConstants is inserted as the user query
        // parameter without any encoding.
        val url = "https://survey.example/api/tiyanzhuan?user=${BusinessConstants.sCurrentUserInvitationCode}"
        val request = Request.Builder()
                .url(url)
                .build()
        val call = RequestManager.getOkHttpClient().newCall(request)
        val response = call.execute()
        val body = response.body()
        // A null body gives the empty string, which getQuestionnaireList reports with its fixed
        // no-questionnaire message.
        body?.string()?.let {
            return it
        }
        return ""
    }
}
