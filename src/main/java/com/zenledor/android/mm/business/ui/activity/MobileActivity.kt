/*
 * Shows a loading dialog and acts as the view for AdPresenter, which it attaches once and also
 * stores in BusinessConstants so other code can reach the same instance. Every presenter callback
 * first hides the loading dialog. It then records its outcome in shared BusinessConstants fields
 * or shows a dialog. When the status check fails, or the guide dialog sends back the literal
 * checked below, control passes to showMobileVideo. On destroy it clears the main-thread handler
 * and posts a HomeInteractionAdEvent.
 */
package com.zenledor.android.mm.business.ui.activity

import android.os.Handler
import android.os.Looper
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.AdContract
import com.zenledor.android.mm.business.mvp.model.bean.AdResultBean
import com.zenledor.android.mm.business.mvp.model.bean.AdStatusBean
import com.zenledor.android.mm.business.mvp.model.bean.AdUploadResultBean
import com.zenledor.android.mm.business.mvp.model.bean.event.HomeInteractionAdEvent
import com.zenledor.android.mm.business.mvp.presenter.AdPresenter
import com.zenledor.android.mm.business.widgets.dialogs.AdGuideDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.mm.business.widgets.dialogs.SignRewardDialog

import org.greenrobot.eventbus.EventBus

@Route(path = "/business/MobileActivity")
class MobileActivity : BaseActivity(), AdContract.View {

    /**
     * The presenter is created lazily, and there is one per activity instance.
     */
    private val mAdPresenter by lazy { AdPresenter() }
    private val mLoadingDialog: LoadingDialog by lazy { LoadingDialog(this) }
    /**
     * The handler is bound to the main looper, and its queue is emptied in onDestroy.
     */
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    private var timeCount = 0
    override fun getLayoutID() = R.layout.activity_packet

    override fun initData() {
        // The guard stops the presenter from being attached twice if initData runs again, and it
        // publishes the presenter to BusinessConstants at the moment of attaching.
        if (!mAdPresenter.isViewAttached) {
            mAdPresenter.attach(this)
            BusinessConstants.mAdPresenter = mAdPresenter
        }

        // The dialog stays on screen until a presenter callback calls hideProgress.
        showProgress()

    }

    private fun showProgress() {
        // The isShowing checks make showProgress and hideProgress safe to call repeatedly without
        // stacking or double-dismissing the dialog.
        if (!mLoadingDialog.isShowing) {
            mLoadingDialog.show()
        }
    }

    private fun hideProgress() {
        if (mLoadingDialog.isShowing) {
            mLoadingDialog.dismiss()
        }
    }

    override fun initView() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_a3bbef))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll_title_bar))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_back).text = "免费赢手机"
        findViewById<TextView>(R.id.tv_back).setTextColor(resources.getColor(R.color.color_333333))
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
    }


    override fun uploadAdDataSuccess(data: AdUploadResultBean?) {
        hideProgress()
        // The result is stored as is, so the shared field may become null.
        BusinessConstants.uploadResultBean = data
    }

    override fun uploadAdDataFailed(msg: String) {
        hideProgress()
        ToastUtil.showToast(msg)
    }

    override fun getStatusSuccess(data: AdStatusBean) {
        hideProgress()
        // uploadAd is true after a successful status call and false after a failed one, so readers
        // of BusinessConstants see the latest outcome.
        BusinessConstants.uploadAd = true
        val dialog = AdGuideDialog(this, object : AdGuideDialog.OnBtnClickListener {
            override fun commit(content: String) {
                // Only this exact literal leads to showMobileVideo; any other content the dialog
                // sends back does nothing.
                if (content == "跳过") {
                    showMobileVideo()
                }
            }

        })
        dialog.show()
        dialog.fillData(data.gold)
    }

    override fun getStatusFailed(msg: String) {
        hideProgress()
        BusinessConstants.uploadAd = false
        showMobileVideo()
    }

    override fun resultAdDataSuccess(data: AdResultBean?) {
        hideProgress()
        // A null result throws at the !!; when reward is false, no dialog is shown.
        if (data!!.reward) {
            val signRewardDialog = SignRewardDialog(this)
            signRewardDialog.show()
            signRewardDialog.fillData(data.gold.toString(), 1)
        }
    }

    override fun resultAdDataFailed(msg: String) {
        hideProgress()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message posted to this handler.
        mHandler.removeCallbacksAndMessages(null)
        // The event is posted on every destroy, whatever the ad calls returned.
        EventBus.getDefault().post(HomeInteractionAdEvent())
    }

    private fun showMobileVideo(){
    }

}
