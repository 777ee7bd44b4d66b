/*
 * Hosts the mini-game screen: it registers itself for the game SDK's click, play-time, ad,
 * account, exit and list-ready callbacks, and adds a draggable floating view that holds a progress
 * ring. When the SDK reports the floating view visible, a main-thread handler raises a shared
 * progress counter on a fixed interval until a limit, then asks the presenter to grant gold.
 * Presenter results come back through the contract methods, which hide the ring and show or reuse
 * a reward dialog. onDestroy drops any pending ticks.
 */
package com.zenledor.android.mm.business.ui.activity

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.cmcm.cmgame.CmGameSdk
import com.cmcm.cmgame.IAppCallback
import com.cmcm.cmgame.IGameAccountCallback
import com.cmcm.cmgame.IGameAdCallback
import com.cmcm.cmgame.IGameExitInfoCallback
import com.cmcm.cmgame.IGameListReadyCallback
import com.cmcm.cmgame.IGamePlayTimeCallback
import com.cmcm.cmgame.view.CmGameTopView
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.GameContract
import com.zenledor.android.mm.business.mvp.model.bean.GameRewardBean
import com.zenledor.android.mm.business.mvp.presenter.GamePresenter
import com.zenledor.android.mm.business.widgets.dialogs.GameRuleDialog
import com.zenledor.android.mm.business.widgets.dialogs.TurntableRewardDialog
import com.zenledor.android.mm.business.widgets.news.NewsReadProgressView
import kotlinx.android.synthetic.main.activity_game.*

@Route(path = "/business/GameActivity")
class GameActivity : BaseActivity(), GameContract.View, IAppCallback, IGamePlayTimeCallback, IGameAdCallback, IGameAccountCallback, IGameExitInfoCallback, IGameListReadyCallback {

    private var progressView: NewsReadProgressView? = null
    // Runs the progress ticks on the main thread. onDestroy clears its pending callbacks, so no
    // tick runs after the activity is destroyed.
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    // Created on the first reward and reused after that, as described in showRewardDialog.
    private var mRewardDialog: TurntableRewardDialog? = null
    private val mPresenter: GamePresenter by lazy { GamePresenter() }

    // Set true whenever a tick is scheduled. Set false when the limit is reached or on destroy.
    // While true, a later visibility event cannot start a second tick chain.
    private var mTimerRunning: Boolean = false

    override fun getLayoutID(): Int {
        return R.layout.activity_game
    }

    override fun initView() {
        setupBars()
        gameView.inflate(this)

        CmGameSdk.setGameClickCallback(this)

        CmGameSdk.setGamePlayTimeCallback(this)

        CmGameSdk.setGameAdCallback(this)

        CmGameSdk.setGameAccountCallback(this)

        CmGameSdk.setGameExitInfoCallback(this)

        CmGameSdk.setGameListReadyCallback(this)

        initMoveView()
    }

    override fun initData() {
        // Attached before the request so the presenter has a view to deliver getRewardInfoSuccess
        // or onFailed to.
        mPresenter.attach(this)
        mPresenter.getRewardInfo()
    }

    private fun setupBars() {
        //沉浸式状态栏
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(rl_bar)
        BarUtils.setStatusBarLightMode(this, true)

        //标题栏
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        tv_back.text = "趣味小游戏"
        tv_back.setTextColor(resources.getColor(R.color.color_333333))
        tv_back.setOnClickListener {
            finish()
        }
        tv_rule.setOnClickListener {
            val gameRuleDialog = GameRuleDialog(this)
            gameRuleDialog.show()
        }
    }

    private fun initMoveView() {
        // Inflated with no parent, so the root's own layout attributes are ignored. The
        // FrameLayout params below position the view instead.
        val contentView = LayoutInflater.from(this).inflate(R.layout.layout_game_reward, null)

        // Kept in a field because presenter results hide it and each tick updates it. Every use is
        // null-safe.
        progressView = contentView.findViewById(R.id.progressView)

        val cmGameTopView =
                CmGameTopView(contentView) { }

        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.END  // 放原右边
        // FrameLayout margins are in pixels, so the on-screen offset depends on screen density.
        params.rightMargin = 100 // 距离右边的偏移
        params.topMargin = 350 // 距离头部的偏移

        cmGameTopView.layoutParams = params
        cmGameTopView.setMoveEnable(true) //允许悬浮球拖拽移动
        cmGameTopView.setNeedShowAfterGameShow(true) //游戏启动后，悬浮球可见

        cmGameTopView.setScreenCallback(object : CmGameTopView.ScreenEventCallback {
            override fun onScreenTouch(event: MotionEvent) {
                Log.d(
                        "cmgamesdk_Main2Activity",
                        "屏幕点击：" + event.action + ":" + event.x + "," + event.y
                )
            }

            override fun onDrag(event: MotionEvent) {
                Log.d(
                        "cmgamesdk_Main2Activity",
                        "控件拖拽：" + event.action + ":" + event.x + "," + event.y
                )
            }

            override fun onViewVisible() {
                Log.d(
                        "cmgamesdk_Main2Activity",
                        "onVisible"
                )
                // If the view becomes visible again while a chain is queued, this check stops a
                // second chain from starting.
                if (!mTimerRunning) {
                    startRecordReadProgress()
                }
            }
        })
        //将 游戏自定义View 显示出来。
        CmGameSdk.setMoveView(
                cmGameTopView
        )
    }

    override fun getRewardInfoSuccess(data: GameRewardBean?) {
        if (data != null) {
            // The ring is hidden only when the data is non-null and show is false. Null data
            // leaves it as it is.
            if (data.show.not()) {
                progressView?.visibility = View.GONE
            }
        }
    }

    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun receiveGoldSuccess(data: GameRewardBean?) {
        if (data != null) {
            progressView?.visibility = View.GONE
            showRewardDialog(data.amount)
            // showRewardDialog has just created or reused mRewardDialog, so it is non-null by this
            // call.
            mRewardDialog?.showVideoReward(data.amount)
        }
    }

    override fun gameClickCallback(gameId: String?, name: String?) {
        //非必接
    }

    override fun onGameAdAction(gameId: String?, action: Int, adType: Int, description: String?) {
        //游戏广告回调的友盟上报
        when (action) {
            // Maps these four SDK ad action codes to analytics event ids. Any other action is not
            // reported.
            1 -> MobclickAgent.onEvent(this, "102301")
            2 -> MobclickAgent.onEvent(this, "102303")
            4 -> MobclickAgent.onEvent(this, "102302")
            14 -> MobclickAgent.onEvent(this, "102304")
        }
    }

    override fun gamePlayTimeCallback(gameId: String?, time: Int) {
    }

    //当游戏退出时，游戏返回的信息。
    override fun gameExitInfoCallback(info: String?) {
    }

    private fun startRecordReadProgress() {
        mTimerRunning = true
        // Each call schedules exactly one tick. updateProgress schedules the next one, which forms
        // a chain rather than a repeating timer.
        mHandler.postDelayed({
            updateProgress()
        }, BusinessConstants.sNewsProgressInterval)
    }

    /**
     * 更新阅读进度
     */
    private fun updateProgress() {
        // The counter grows by 6 per tick, so starting from 0 it takes 60 ticks to reach 360. The
        // equality check then ends the chain and requests gold instead of scheduling another tick.
        if (BusinessConstants.mCurrentReadProgress == 360) {
            mTimerRunning = false
            mPresenter.receiveGold()
        } else {
            // The counter is stored on BusinessConstants rather than on the activity. Nothing here
            // resets it, so progress carries over between visits to this screen.
            BusinessConstants.mCurrentReadProgress += 6
            progressView?.setReadProgress(BusinessConstants.mCurrentReadProgress)
            startRecordReadProgress()
        }
        LogUtil.i("updateProgress mCurrentProgress: ${BusinessConstants.mCurrentReadProgress}")
    }

    override fun onGameAccount(accountInfo: String?) {
    }

    private fun showRewardDialog(amount: Int) {
        // An existing dialog is dismissed if it is showing, set to the new state, and the method
        // returns without building a new one.
        if (mRewardDialog != null) {
            if (mRewardDialog!!.isShowing) {
                mRewardDialog?.dismiss()
            }
            // An amount of exactly 12345 selects the error state. Any other amount selects the
            // double state and sets that amount.
            if (amount == 12345) {
                mRewardDialog?.showError()
            } else {
                mRewardDialog?.showDouble()
                mRewardDialog?.setRewardAmount(amount)
            }
            return
        }

        // Built on the top activity from ActivityUtils instead of this. doubleReward does nothing,
        // and continueLottery only dismisses the dialog.
        mRewardDialog = TurntableRewardDialog(ActivityUtils.getTopActivity(), object : TurntableRewardDialog.OnBtnClickListener {
            override fun doubleReward() {
                //暂无
            }

            override fun continueLottery() {
                mRewardDialog?.dismiss()
            }

        })

        // Uses the same branching as the reuse path above, applied to the newly created dialog.
        if (amount == 12345) {
            mRewardDialog?.showError()
        } else {
            mRewardDialog?.showDouble()
            mRewardDialog?.setRewardAmount(amount)
        }
    }

    override fun onGameListReady() {}

    override fun onDestroy() {
        // A null token removes every pending callback and message, which ends the tick chain.
        mHandler.removeCallbacksAndMessages(null)
        mTimerRunning = false
        super.onDestroy()
    }
}
