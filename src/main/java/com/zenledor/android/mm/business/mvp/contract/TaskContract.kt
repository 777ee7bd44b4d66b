/*
 * Reward-task screen contract spanning quiz tasks, daily tasks and sign-in. Each group has a list
 * or info load, a claim and a doubled claim, and there is also a quiz info fetch. All six reward
 * success callbacks on the View take a nullable SignVideoRewardBean, and onFailed is the View's
 * only error callback.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.DailyTaskListItemBean
import com.zenledor.android.mm.business.mvp.model.bean.SignListItemBean
import com.zenledor.android.mm.business.mvp.model.bean.SignVideoRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectTaskListItemBean

/**
 * 悬赏界面
 *
 */
interface TaskContract {
    interface View : IBaseView {
        /**
         * Both list successes take an isNumber Boolean matching the parameter of their list
         * requests, so one callback serves either setting.
         */
        fun getSubjectTaskListSuccess(data: List<SubjectTaskListItemBean>?, isNumber: Boolean)

        fun onFailed(msg: String)

        fun receiveSubjectRewardSuccess(data: SignVideoRewardBean?)

        fun doubleSubjectDailyRewardSuccess(data: SignVideoRewardBean?)

        fun doubleSignRewardSuccess(data: SignVideoRewardBean?)

        fun doubleReceiveDailyRewardSuccess(data: SignVideoRewardBean?)

        fun getDailyTaskListSuccess(data: List<DailyTaskListItemBean>?, isNumber: Boolean)

        fun receiveDailyRewardSuccess(data: SignVideoRewardBean?)

        fun getSignInfoSuccess(data: List<SignListItemBean>?)

        fun receiveSignRewardSuccess(data: SignVideoRewardBean?)

        fun getSubjectInfoSuccess(data: SubjectInfoBean?)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 获取答题任务列表
         */
        fun getSubjectTaskList(isNumber: Boolean)

        /**
         * 领取答题红包
         */
        fun receiveSubjectReward(taskId: Int, taskType: Int)

        /**
         * 翻倍领取答题红包
         */
        fun doubleReceiveSubjectReward(taskId: Int, taskType: Int)

        fun getDailyTaskList(isNumber: Boolean)

        fun receiveDailyReward(taskId: Int)

        fun doubleReceiveDailyReward(taskId: Int)

        fun getSignInfo()

        /**
         * Sign-in claims are keyed by signId alone, while quiz claims need a taskId and a taskType
         * and daily claims need only a taskId.
         */
        fun receiveSignReward(signId: Int)

        fun doubleReceiveSignReward(signId: Int)

        fun getSubjectInfo()
    }
}
