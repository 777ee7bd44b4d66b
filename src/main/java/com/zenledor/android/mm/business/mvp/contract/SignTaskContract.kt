/*
 * Sign-in task contract with five requests: the task list, a task reward by taskId, a video
 * reward, a sign-in reward and a sign-in video reward. Each request has its own success and failed
 * callbacks on the View. The list success gets a non-null list, the three reward successes get
 * nullable beans, and the sign-in video success carries no data.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.SignRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.SignTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.SignVideoRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.UserSignBean

/**
 * 签到任务接口
 *
 */
interface SignTaskContract {
    interface View : IBaseView {
        fun getSignTaskListSuccess(data: List<SignTaskBean>)

        fun getSignTaskListFailed(msg: String)

        fun getTaskRewardSuccess(data: SignRewardBean?)

        fun getTaskRewardFailed(msg: String)

        fun getVideoRewardSuccess(data: SignVideoRewardBean?)

        fun getVideoRewardFailed(msg: String)

        fun getSignRewardSuccess(data: UserSignBean?)

        fun getSignRewardFailed(msg: String)

        fun getSignVideoSuccess()

        fun getSignVideoFailed(msg: String)

    }

    interface Presenter : IPresenter<View> {
        /**
         * 获取签到任务列表
         */
        fun getSignTaskList()

        /**
         * 用户完成任务奖励接口
         */
        fun userTaskReward(taskId: Int)

        /**
         * 用户观看视频奖励接口
         */
        fun userVideoReward()

        /**
         * 用户签到奖励接口
         */
        fun userSignReward()

        /**
         * 用户签到视频奖励接口
         */
        fun userSignVideoReward()
    }
}
