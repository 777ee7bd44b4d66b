/*
 * Quiz-zone contract. The presenter loads page info, the red packet list, the bullet-comment list
 * and the question list. It also handles actions keyed by questionId: claiming a reward with a
 * state, reviving, and doubling a reward. Every success callback accepts nullable data, and
 * onFailed is the View's single error callback.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.DanMuListBean
import com.zenledor.android.mm.business.mvp.model.bean.DoubleSubjectRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketListItemBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectListBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectRewardBean

/**
 * 答题专区接口
 *
 */
interface SubjectContract {
    interface View : IBaseView {
        fun getSubjectInfoSuccess(data: SubjectInfoBean?)

        fun getPacketListSuccess(data: List<PacketListItemBean>?)

        fun getDanMuListSuccess(data: List<DanMuListBean>?)

        fun getSubjectListSuccess(data: List<SubjectListBean>?)

        fun receiveSubjectRewardSuccess(data: SubjectRewardBean?)

        fun revivalSubjectSuccess(data: SubjectRewardBean?)

        fun doubleSubjectRewardSuccess(data: DoubleSubjectRewardBean?)

        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 获取答题页面信息接口
         */
        fun getSubjectInfo()

        /**
         * 获取红包列表
         */
        fun getPacketList()


        /**
         * 获取弹幕内容列表
         */
        fun getDanMuList()

        /**
         * 获取题目列表
         */
        fun getSubjectList()

        /**
         * 领取答题红包
         */
        fun receiveSubjectReward(questionId: Int, state: Int)

        /**
         * 复活接口
         */
        fun revivalSubject(questionId: Int)

        /**
         * doubled is passed as an Int. The result comes back as a DoubleSubjectRewardBean on
         * doubleSubjectRewardSuccess, unlike claiming and reviving, which both return a
         * SubjectRewardBean.
         */
        fun doubleSubjectReward(questionId: Int, doubled: Int)
    }
}
