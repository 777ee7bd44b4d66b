/*
 * Drives the screen where users sign in daily and spin a prize wheel to collect phone and
 * red-packet fragments. initData attaches the presenter and requests the page data;
 * getPhoneInfoSuccess stores it in mData and fills the progress bars, counters and seven sign-in
 * items. Signing and spinning each start with a rewarded video, and only a verified reward calls
 * the presenter. The presenter's success callbacks then update the cached mData and the bars
 * locally without reloading the page. Delayed wheel callbacks share mHandler, which onDestroy
 * clears before detaching the presenter.
 */
package com.zenledor.android.mm.business.ui.activity

import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.TakePhoneContract
import com.zenledor.android.mm.business.mvp.model.bean.SignInfo
import com.zenledor.android.mm.business.mvp.model.bean.TakePhoneBean
import com.zenledor.android.mm.business.mvp.model.bean.TakePhoneInfoBean
import com.zenledor.android.mm.business.mvp.presenter.TakePhonePresenter
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.combinates.PhoneSignItemView
import com.zenledor.android.mm.business.widgets.combinates.panelView.LuckyMonkeyPanelView
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.mm.business.widgets.dialogs.PhoneRewardDialog

/**
 * @purpose 免费赢手机界面
 */
@Route(path = "/business/TakePhoneActivity")
class TakePhoneActivity : BaseActivity(), TakePhoneContract.View {

    /**
     * Created lazily on first use, which is the attach call in initData; detached in onDestroy.
     */
    private val mPresenter by lazy { TakePhonePresenter() }
    /**
     * Kept so a repeated initData reshows the same loading dialog instead of creating another one.
     */
    private var mLoadingDialog: LoadingDialog? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_take_phone
    }

    override fun initView() {
        setupBars()
    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_a3bbef))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.rl_bar))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_back).text = "免费赢手机"
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        // Does nothing until page data has loaded. It only proceeds while the label still reads
        // "签到"; phoneSignSuccess changes the label, so later taps do nothing.
        findViewById<LinearLayout>(R.id.ll_sign).setOnClickListener {
            if (mData == null) return@setOnClickListener
            if (findViewById<TextView>(R.id.tv_sign).text == "签到") {
                showPhoneSignVideo()
            }
        }
        // This button, tv_convert and tv_address only show the same fixed notice; no conversion or
        // address logic runs here.
        findViewById<TextView>(R.id.tv_packet_convert).setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage("请先集齐碎片")
                .setPositiveButton("好的") { _, _ ->
                }.create().show()
        }
        findViewById<TextView>(R.id.tv_convert).setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage("请先集齐碎片")
                .setPositiveButton("好的") { _, _ ->
                }.create().show()
        }
        findViewById<TextView>(R.id.tv_address).setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage("请先集齐碎片")
                .setPositiveButton("好的") { _, _ ->
                }.create().show()
        }

        findViewById<LinearLayout>(R.id.ll_take).setOnClickListener {
            if (mData == null) return@setOnClickListener
            // wheel.reward is the number of draws left, decremented locally after each spin. At
            // zero no video is loaded and a toast is shown instead.
            if (mData!!.wheel.reward > 0) {
                showPhonePacketVideo()
            } else {
                ToastUtil.showToast("抽奖次数不足，快去答题吧！")
            }
        }
    }

    /**
     * Bound to the main looper so the delayed wheel-stop and dialog steps run on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Null until the first successful load. The click handlers check for null first, and the later
     * callbacks dereference it with !!.
     */
    private var mData: TakePhoneInfoBean? = null
    override fun initData() {
        // Attached before the request is issued so the presenter has a view to call back into.
        mPresenter.attach(this)
        mPresenter.getPhoneInfo()
        if (mLoadingDialog != null) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.show()
            }
        } else {
            mLoadingDialog = showLoading(this)
        }
    }

    override fun getPhoneInfoSuccess(data: TakePhoneInfoBean?) {
        // The loading dialog is hidden on both success and failure, even when data is null.
        hideLoading(mLoadingDialog)
        if (data != null) {
            mData = data
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_song).text = "已送出${mData!!.page.giving}件"
            findViewById<TextView>(R.id.tv_user_name).text = mData!!.page.nickName
            findViewById<TextView>(R.id.tv_process_total_number).text = "/${mData?.sign?.allDebris}"
            findViewById<TextView>(R.id.tv_process_number).text = "${mData?.sign?.debris}"
            findViewById<ProgressBar>(R.id.pb_phone).max = mData!!.sign.allDebris
            findViewById<ProgressBar>(R.id.pb_phone).progress = mData!!.sign.debris
            findViewById<ProgressBar>(R.id.pb_packet).max = mData!!.wheel.allHongbao
            findViewById<ProgressBar>(R.id.pb_packet).progress = mData!!.wheel.honbaoDebris

            findViewById<TextView>(R.id.tv_packet_process).text =
                "${mData!!.wheel.honbaoDebris}/${mData!!.wheel.allHongbao}"

            // Example: totalTask 5 and userTask 2 give "再完成3个任务". Nothing here keeps the
            // difference from going negative.
            val totalTask = mData!!.wheel.totalTask
            val task = mData!!.wheel.userTask
            val canTakeNumber = totalTask - task
            findViewById<TextView>(R.id.tv_task_title).text = "再完成${canTakeNumber}个任务，即可抽奖"
            findViewById<TextView>(R.id.tv_surplus).text = "剩余${mData!!.wheel.reward}次"
            // Only the signed case changes the button; otherwise it keeps whatever the layout
            // defines.
            if (mData!!.sign.signed) {
                findViewById<LinearLayout>(R.id.ll_sign).setBackgroundResource(R.drawable.phone_sign_btn_disable_bg)
                findViewById<TextView>(R.id.tv_sign).text = "已签到"
            }
            fillSign(mData!!.sign)
        }
    }

    /**
     * Fills the seven day items from the comma-separated per-day amounts in debrisConfig. If the
     * split does not give exactly seven parts, it returns without filling any item. For day i, the
     * third argument is true only when signTime is i-1 and today is not yet signed. The fourth is
     * true once signTime reaches i. Example: signTime 2 and signed false mark days 1–2 as reached
     * and flag day 3.
     */
    private fun fillSign(data: SignInfo) {
        val split = data.debrisConfig.split(",")
        if (split.size != 7) return

        findViewById<PhoneSignItemView>(R.id.phone_item1)
            .fillData(
                "1天",
                split[0],
                data.signTime == 0 && !data.signed,
                data.signTime >= 1
            )
        findViewById<PhoneSignItemView>(R.id.phone_item2)
            .fillData(
                "2天", split[1],
                data.signTime == 1 && !data.signed,
                data.signTime >= 2
            )
        findViewById<PhoneSignItemView>(R.id.phone_item3)
            .fillData(
                "3天", split[2],
                data.signTime == 2 && !data.signed,
                data.signTime >= 3
            )
        findViewById<PhoneSignItemView>(R.id.phone_item4)
            .fillData(
                "4天", split[3],
                data.signTime == 3 && !data.signed,
                data.signTime >= 4
            )

        findViewById<PhoneSignItemView>(R.id.phone_item5)
            .fillData(
                "5天", split[4],
                data.signTime == 4 && !data.signed,
                data.signTime >= 5
            )
        findViewById<PhoneSignItemView>(R.id.phone_item6)
            .fillData(
                "6天", split[5],
                data.signTime == 5 && !data.signed,
                data.signTime >= 6
            )
        findViewById<PhoneSignItemView>(R.id.phone_item7)
            .fillData(
                "7天", split[6],
                data.signTime == 6 && !data.signed,
                data.signTime >= 7
            )
    }

    override fun getPhoneInfoFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    /**
     * Updates state locally instead of reloading. It advances signTime by one, redraws the day
     * items and adds that day's configured amount to the phone bar. Example: signTime 2 becomes 3,
     * and split[2] "3" moves progress 10 to 13.
     */
    override fun phoneSignSuccess() {
        findViewById<LinearLayout>(R.id.ll_sign).setBackgroundResource(R.drawable.phone_sign_btn_disable_bg)
        mData!!.sign.signTime = mData!!.sign.signTime + 1
        fillSign(mData!!.sign)
        findViewById<TextView>(R.id.tv_sign).text = "已签到"
        val split = mData!!.sign.debrisConfig.split(",")
        // The listener's commit has an empty body, so the dialog's button triggers nothing here.
        val dialog = PhoneRewardDialog(this, object : PhoneRewardDialog.OnBtnClickListener {
            override fun commit(content: String) {
                if (content == "签到") {

                }
            }
        })
        // Guards the index signTime-1. When signTime exceeds the configured days, the bar, counter
        // and dialog are all skipped.
        if (split.size >= mData!!.sign.signTime) {
            findViewById<ProgressBar>(R.id.pb_phone).progress =
                findViewById<ProgressBar>(R.id.pb_phone).progress + split[mData!!.sign.signTime - 1].toInt()
            findViewById<TextView>(R.id.tv_process_number).text =
                findViewById<ProgressBar>(R.id.pb_phone).progress.toString()
            dialog.show()
            dialog.fillSignData(split[mData!!.sign.signTime - 1].toInt())
        }
    }

    override fun phoneSignFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    /**
     * Spin results are mapped to a wheel position by their index in this list. The label text
     * built in turnLotterySuccess must match an entry exactly.
     */
    private val mRewardData =
        arrayListOf<String>("手机碎片 x5", "红包碎片 x3", "手机碎片 x1", "红包碎片 x5", "手机碎片 x3", "红包碎片 x1", "手机 x1", "手机碎片 x10")

    /**
     * debrisType 1 goes to the phone bar and any other value goes to the red-packet bar. Example:
     * type 2 with debris 3 builds "红包碎片 x3", which is index 1. A label not in the list gives index
     * -1, the same value the failure path passes to tryToStop.
     */
    override fun turnLotterySuccess(data: TakePhoneBean?) {
        if (data != null) {
            val reward: String
            if (data.debrisType == 1) {
                reward = "手机碎片 x${data.debris}"
                // The bars update at once, before the wheel visibly stops three seconds later.
                findViewById<ProgressBar>(R.id.pb_phone).progress += data.debris
                findViewById<TextView>(R.id.tv_process_number).text =
                    findViewById<ProgressBar>(R.id.pb_phone).progress.toString()
            } else {
                reward = "红包碎片 x${data.debris}"
                findViewById<ProgressBar>(R.id.pb_packet).progress += data.debris
                findViewById<TextView>(R.id.tv_packet_process).text =
                    "${findViewById<ProgressBar>(R.id.pb_packet).progress}/${mData!!.wheel.allHongbao}"
            }
            val index = mRewardData.indexOf(reward)
            // The wheel started in showPhonePacketVideo keeps spinning for 3000 ms before it is
            // told where to stop. Then 2000 ms later the draw count text and the reward dialog
            // appear.
            mHandler.postDelayed({
                // The draw count is decremented only inside this delayed step, so tv_surplus lags
                // until the second step runs.
                mData!!.wheel.reward = mData!!.wheel.reward - 1
                findViewById<LuckyMonkeyPanelView>(R.id.lucky_panel).tryToStop(index)
                mHandler.postDelayed({
                    findViewById<TextView>(R.id.tv_surplus).text = "剩余${mData!!.wheel.reward}次"

                    val dialog =
                        PhoneRewardDialog(this, object : PhoneRewardDialog.OnBtnClickListener {
                            override fun commit(content: String) {
                                if (content == "领取") {

                                }
                            }
                        })
                    dialog.show()
                    dialog.fillData(data)
                }, 2000)
            }, 3000)


        }
    }

    /**
     * Stops a running wheel with index -1 so it does not spin forever after a failed request.
     */
    override fun turnlotteryFailed(msg: String) {
        if (findViewById<LuckyMonkeyPanelView>(R.id.lucky_panel).isGameRunning()) {
            findViewById<LuckyMonkeyPanelView>(R.id.lucky_panel).tryToStop(-1)
        }
        ToastUtil.showToast(msg)
    }

    /**
     * Calls the sign request only when the ad reports a verified reward; otherwise it shows a
     * retry toast.
     */
    private fun showPhoneSignVideo() {
        RewardVideoAdManager.loadPhoneSignRewardVideo(this@TakePhoneActivity,
            object : RewardVideoAdManager.OnRewardVideoPlayListener {
                override fun onComplete(rewardVerify: Boolean) {
                    if (rewardVerify) {
                        mPresenter.phoneSign()
                    } else {
                        ToastUtil.showToast("广告播放失败，请重新点击~")
                    }
                }

                override fun onClose() {

                }

            })
    }

    private fun showPhonePacketVideo() {
        RewardVideoAdManager.loadPhonePacketRewardVideo(this@TakePhoneActivity,
            object : RewardVideoAdManager.OnRewardVideoPlayListener {
                override fun onComplete(rewardVerify: Boolean) {
                    if (rewardVerify) {
                        // Starts the wheel before requesting the draw so it spins while the
                        // request is pending. A second verified ad during a spin is ignored.
                        if (!findViewById<LuckyMonkeyPanelView>(R.id.lucky_panel).isGameRunning()) {
                            findViewById<LuckyMonkeyPanelView>(R.id.lucky_panel).startGame()
                            mPresenter.turnLottery()
                        }
                    } else {
                        ToastUtil.showToast("广告播放失败，请重新点击~")
                    }
                }

                override fun onClose() {

                }

            })

    }

    /**
     * Blocks leaving the screen while the wheel spins, since the pending delayed steps still
     * expect the views. The back label in the bar goes through here.
     */
    override fun finish() {
        if (findViewById<LuckyMonkeyPanelView>(R.id.lucky_panel).isGameRunning()) {
            ToastUtil.showToast("等抽奖转盘停下来吧~")
            return
        }
        super.finish()
    }

    override fun onDestroy() {
        // Removes every pending delayed wheel step so none runs against a destroyed activity, then
        // detaches the presenter.
        mHandler.removeCallbacksAndMessages(null)
        mPresenter.detach()
        super.onDestroy()
    }


}
