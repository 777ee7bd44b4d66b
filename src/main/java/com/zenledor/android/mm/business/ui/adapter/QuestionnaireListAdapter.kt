/*
 * Lists questionnaires with logo, title and a yuan reward computed from the item's score and the
 * survey rates in the app config.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.Questionnaire
import com.zenledor.android.mm.business.mvp.model.bean.Survey

class QuestionnaireListAdapter :
    BaseQuickAdapter<Questionnaire, BaseViewHolder>(R.layout.layout_questionnaire_item) {
    override fun convert(helper: BaseViewHolder?, item: Questionnaire?) {
        // The survey rates are parsed again from the JSON string in BusinessConstants.config on
        // every bind.
        val survey = Gson().fromJson(BusinessConstants.config?.common?.survey, Survey::class.java)
        if (helper != null) {
            ImageLoader.loadImage(item!!.logo, helper.getView(R.id.iv_icon))
            helper.setText(R.id.tv_title, item.title)
            // The reward is score × ratio / exchange, so a score of 100, ratio 0.5 and exchange 10
            // shows "+5.0元".
            helper.setText(R.id.tv_money, "+${item.score.toDouble() * survey.ratio / survey.exchange}元")
        }
    }

}
