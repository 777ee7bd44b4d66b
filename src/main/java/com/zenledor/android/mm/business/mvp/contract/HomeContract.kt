/*
 * MVP contract for the home screen, the widest contract here. The Presenter loads user info, home
 * tasks, newer and daily tasks with their packet claims, a video reward, a banner and several task
 * feeds. Video, normal, WeChat and game loads have their own failure callbacks, and onFailed
 * covers the rest.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.DayTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.DayTaskPacketBean
import com.zenledor.android.mm.business.mvp.model.bean.HomeTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.HomeVideoBean
import com.zenledor.android.mm.business.mvp.model.bean.NewerTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.NewerTaskPacketBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo

interface HomeContract {

    interface View : IBaseView{
        fun getHomeTaskSuccess(dataList: MutableList<HomeTaskBean>?)
        /**
         * UserInfo is non-null here, unlike the nullable beans passed to most other success
         * callbacks.
         */
        fun getUserInfoSuccess(userInfo: UserInfo)
        fun getVideoSuccess(data: HomeVideoBean?)
        fun getVideoFailed(msg:String)
        fun onFailed(msg: String)
        fun receiveNewerPacketSuccess(data: NewerTaskPacketBean?)
        fun loadNewerTaskSuccess(data: NewerTaskBean?)
        fun loadDayTaskSuccess(data: DayTaskBean?)
        fun receiveDayTaskPacketSuccess(data: DayTaskPacketBean?)
        /**
         * The three feed callbacks all deliver BaseMultiItemEntity lists, so normal, WeChat and
         * game items can share one multi-type list.
         */
        fun onNormalTaskLoadSuccess(dataList: List<BaseMultiItemEntity>)
        fun onNormalFailed(msg: String)
        fun onWeChatTaskLoadSuccess(dataList: List<BaseMultiItemEntity>)
        fun onWechatFailed(msg: String)
        fun onGameTaskLoadSuccess(dataList: List<BaseMultiItemEntity>)
        fun onGameFailed(msg: String)
        /**
         * Unlike the other failure callbacks, this one carries isLoadMore, so a failed load-more
         * can be handled apart from a failed first load.
         */
        fun onTaskLoadFailed(msg: String, isLoadMore: Boolean)
    }

    interface Presenter : IPresenter<View>{
        fun getUserInfo()
        fun loadHomeTask()
        fun receiveNewerPacket()
        fun loadNewerTask()
        fun loadDayTask()
        fun receiveDayTaskPacket()
        fun loadVideoReward()
        /**
         * loadBanner and loadFastGameTask have no matching View callback in this contract.
         */
        fun loadBanner()
        fun loadNormalTask()
        fun loadWeChatTask()
        fun loadGameTask()
        fun loadFastGameTask()
    }

}
