/*
 * Colors each answer option of a question from the flags on its AnswerBean. Until the question is
 * complete, every option stays normal. After completion, a right option turns right-colored
 * whether picked or not, a selected wrong option turns wrong-colored, and other options stay
 * normal.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.AnswerBean

class SubjectListAdapter : BaseQuickAdapter<AnswerBean, BaseViewHolder>(R.layout.layout_subject_answer) {

    override fun convert(helper: BaseViewHolder?, item: AnswerBean?) {
        helper?.apply {
            item?.apply {
                setText(R.id.tv_answer, title)
                val rlBg = getView<RelativeLayout>(R.id.rl_bg)
                // The reset comes first because a recycled row may still carry a right or wrong
                // background from another answer.
                rlBg.setBackgroundResource(R.drawable.home_bg_answer_options_normal)
                // Worked example: the user picks B and the right answer is C. After completion, B
                // (selected, not right) shows wrong, C (right, not selected) shows right, and A
                // stays normal.
                if (isComplete) {
                    if (isSelected) {
                        if (isRight) {
                            rlBg.setBackgroundResource(R.drawable.home_bg_answer_options_right)
                        }else {
                            rlBg.setBackgroundResource(R.drawable.home_bg_answer_options_wrong)
                        }
                    }else {
                        if (isRight) {
                            rlBg.setBackgroundResource(R.drawable.home_bg_answer_options_right)
                        }else {
                            rlBg.setBackgroundResource(R.drawable.home_bg_answer_options_normal)
                        }
                    }
                }else {
                    rlBg.setBackgroundResource(R.drawable.home_bg_answer_options_normal)
                }
            }
        }
    }
}
