/*
 * Shows a top-aligned dialog with a five-column grid of packet items; tapping an item whose
 * surplusTime is zero sends a claim through PacketListPresenter, and mReceiving blocks further
 * taps until onFailed or receivePacketSuccess clears it. On success it stores the returned list in
 * BusinessConstants, posts the claimable count and a user-info refresh over EventBus, opens a
 * CoinRewardDialog with the claimed item's gold and dismisses itself. If that dialog reports "翻倍"
 * and the item has an adsense, a rewarded video is loaded; closing it requests the doubled reward,
 * and expose, close and failure are each reported through VideoRecordPresenter.
 * doubleReceivePacketSuccess then swaps the coin dialog for a VideoRewardDialog.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.PacketListContract
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.mvp.model.bean.DoubleSubjectRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketListItemBean
import com.zenledor.android.mm.business.mvp.model.bean.event.PacketNumberEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.RefreshTaskListEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.UserInfoRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.PacketListPresenter
import com.zenledor.android.mm.business.mvp.presenter.VideoRecordPresenter
import com.zenledor.android.mm.business.ui.adapter.PacketListAdapter
import com.zenledor.android.mm.business.web.common.BrRewardVideoListener
import com.zenledor.android.mm.business.web.common.BrRewardVideoManager
import kotlinx.android.synthetic.main.layout_packet_list_dialog.*
import org.greenrobot.eventbus.EventBus

/**
 * 红包列表弹框
 *
 */
class PacketListDialog(context: Context)
    : AlertDialog(context, R.style.dialog_transparent), PacketListContract.View, VideoRecordContract.View {

    /**
     * Assigned once in init; fillPacketData replaces its data and item clicks read from it by
     * index.
     */
    private val mAdapter: PacketListAdapter

    /**
     * Lazy, and attached to this dialog in initView, so its results come back through the
     * VideoRecordContract.View callbacks here.
     */
    private val mRecordPresenter: VideoRecordPresenter by lazy { VideoRecordPresenter() }

    /**
     * Attached in initView; claim and doubling results arrive in onFailed, receivePacketSuccess
     * and doubleReceivePacketSuccess.
     */
    private val mPresenter: PacketListPresenter by lazy { PacketListPresenter() }
    /**
     * Created on each successful claim and kept so doubleReceivePacketSuccess can dismiss it
     * before showing the video reward.
     */
    private var mDialog: CoinRewardDialog? = null

    /**
     * Read after the response arrives: its gold is shown, its id is sent for doubling and its
     * adsense drives the video and the reports.
     */
    internal var mBean: PacketListItemBean? = null
    /**
     * Offsets the ad report code, so position 2 reports 20003.
     */
    internal var mPosition: Int = 0

    /** True while a claim request is waiting for its response. */
    private var mReceiving: Boolean = false

    init {
        this.mAdapter = PacketListAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.layout_packet_list_dialog)
        initView()
    }

    private fun initView() {
        mPresenter.attach(this)
        mRecordPresenter.attach(this)

        // Five items per row.
        rv_packet.layoutManager = GridLayoutManager(context, 5)
        rv_packet.adapter = mAdapter

        // The analytics event id is 102002 plus the index, so index 3 sends "102005".
        mAdapter.setOnItemClickListener { _, _, i ->
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), (102002 + i).toString())

            // Both fields are set only when a claim is sent, and kept until its response arrives.
            val bean = mAdapter.data[i] as PacketListItemBean
            // 只有到了发放时间的红包才可领取
            if (bean.surplusTime == 0 && !mReceiving) {
                mPosition = i
                mBean = bean
                mReceiving = true
                mPresenter.receivePacket(bean.id)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.TOP)
    }

    override fun onFailed(msg: String) {
        // Clearing the flag lets the user tap an item again after a failed claim.
        mReceiving = false
        ToastUtil.showToast(msg)
    }

    override fun doubleReceivePacketSuccess(data: DoubleSubjectRewardBean?) {
        if (data != null) {
            mDialog?.dismiss()
            // incomeType is forced to 2 before display; fillData runs after show() because show()
            // triggers the dialog's onCreate, which builds the views fillData writes to.
            data.incomeType = 2
            VideoRewardDialog(context).apply { show() }.fillData(data)

            EventBus.getDefault().post(UserInfoRefreshEvent())
            // 任务列表数据刷新
            EventBus.getDefault().post(RefreshTaskListEvent())
        }
    }

    override fun receivePacketSuccess(data: List<PacketListItemBean>?) {
        // Cleared before the null check, so a null list still re-enables taps.
        mReceiving = false
        if (data == null) {
            return
        }
        // The shared list is replaced with the server's latest list.
        BusinessConstants.mPacketList = data
        // 可领取红包个数改变通知
        var packet = 0
        // Counts the items that can be claimed now; surplusTime values 0, 30, 0 post a count of 2.
        data.forEach {
            if (it.surplusTime == 0) {
                packet ++
            }
        }
        EventBus.getDefault().post(PacketNumberEvent(packet))

        // 用户信息刷新
        EventBus.getDefault().post(UserInfoRefreshEvent())

        /**
         * 收取成功后界面
         */
        mDialog = CoinRewardDialog(context, object :
            CoinRewardDialog.OnBtnClickListener {
            override fun commit(content: String) {
                // 播放广告，翻倍领取金币
                if (content == "翻倍" && mBean != null && mBean!!.adsense != null) {

                    val listener = object : BrRewardVideoListener {
                        // Each ad callback reports code 20000 + 1 + mPosition; the last argument
                        // is 1 here, 0 on expose and 2 on failure.
                        override fun brRewardVideoClose(channel: String?) {
                            // 请求后台翻倍接口
                            if (mBean != null) {
                                // The doubled reward comes back in doubleReceivePacketSuccess, or
                                // an error in onFailed.
                                mPresenter.doubleReceivePacket(mBean!!.id)
                            }
                            // 广告上报
                            mRecordPresenter.uploadAdData(
                                mBean!!.adsense!!.adid.toLong(),
                                mBean!!.adsense!!.brand, 20000 + 1 + mPosition, 1
                            )
                        }

                        override fun brRewardVideoExpose(channel: String?) {
                            // 广告上报
                            mRecordPresenter.uploadAdData(
                                mBean!!.adsense!!.adid.toLong(),
                                mBean!!.adsense!!.brand, 20000 + 1 + mPosition, 0
                            )
                        }

                        override fun brRewardVideoFailed(channel: String?, errorMsg: String?) {
                            // 广告上报
                            mRecordPresenter.uploadAdData(
                                mBean!!.adsense!!.adid.toLong(),
                                mBean!!.adsense!!.brand, 20000 + 1 + mPosition, 2
                            )
                        }

                    }
                    // 广告
                    BrRewardVideoManager(
                        ActivityUtils.getTopActivity(), mBean!!.adsense!!.adid,
                        mBean!!.adsense!!.brand, listener)
                        .loadRewardVideo()
                }

            }
        })
        mDialog?.show()
        // The amount is set after show() so the coin dialog's views exist; mBean is the item set
        // when the claim was sent.
        mDialog?.setRewardAmount(mBean!!.gold)
        // This dialog closes, but the coin dialog's callbacks still use its mBean, mPosition and
        // presenters.
        dismiss()
    }

    fun fillPacketData(data: List<PacketListItemBean>) {
        // Each item's surplusTime decides whether tapping it sends a claim.
        mAdapter.setNewData(data)
    }
}
