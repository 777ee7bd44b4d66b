/*
 * Declares the MVP pairing for video tasks: list loading, record upload and reward receipt. All
 * failures go through the single onFailed callback.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.DayTaskPacketBean
import com.zenledor.android.mm.business.mvp.model.bean.VideoTaskBean

interface VideoTaskContract {

    interface View : IBaseView {
        fun getVideoTaskListSuccess(data: VideoTaskBean?)

        fun onFailed(msg: String)

        fun uploadVideoRecordSuccess()

        fun receiveVideoRewardSuccess(data: DayTaskPacketBean?)
    }

    interface Presenter : IPresenter<View> {
        fun getVideoTaskList()

        /**
         * vid is an Int, and the same kind of id is used to receive the reward.
         */
        fun uploadVideoRecord(vid: Int)

        fun receiveVideoReward(vid: Int)
    }
}
