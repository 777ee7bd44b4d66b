/*
 * Shows the current user's invitation code, invite text and reward figures, and lets the user copy
 * the code or a signed share link, save a QR code, or share that QR image to WeChat or Moments.
 * initView wires the buttons, and initData attaches the presenter and requests reward data, which
 * comes back through getInvitationRewardSuccess or onFailed; onDestroy detaches it. The save and
 * share paths build the link with getShareUrl and pass it to QrCodeManager.prepareQrCode. The
 * WeChat and Moments paths then read the image from BusinessConstants.sMyQrCodeImagePath once the
 * listener reports success.
 */
package com.zenledor.android.mm.business.ui.activity

import android.annotation.SuppressLint
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.net.NetConstants
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.InvitationContract
import com.zenledor.android.mm.business.mvp.model.bean.InvitationResult
import com.zenledor.android.mm.business.mvp.presenter.InvitationPresenter
import com.zenledor.android.mm.business.utils.ClipUtil
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.QrCodeManager
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.thirdparties.umeng.share.ShareTool
import com.zenledor.android.thirdparties.umeng.share.SimpleShareListener
import kotlinx.android.synthetic.main.activity_invite.*
import java.io.File
import java.util.LinkedHashMap

@Route(path = "/business/InvitationActivity")
class InvitationActivity : BaseActivity(), InvitationContract.View {

    /**
     * Stays null until the first share tap, when checkAndShowLoading creates it and keeps it for
     * reuse, so the listeners call hideLoading on a nullable receiver.
     */
    private var mLoadingDialog: LoadingDialog? = null

    //presenter
    private val mPresenter by lazy {
        InvitationPresenter()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_invite
    }

    override fun initView() {
        this.setupBars()
        this.tv_wechat_invitation.setOnClickListener {
            this.shareToWeChat()
        }
        this.tv_moments_invitation.setOnClickListener {
            this.shareToMoment()
        }
        this.tv_qr_code_invitation.setOnClickListener {
            this.saveQrCode()
        }
        this.tv_copy_invitation_code.setOnClickListener {
            // Copies the bare code only, while the button below copies the full signed link.
            ClipUtil.setPrimaryClip(BusinessConstants.sCurrentUserInvitationCode)
            ToastUtil.showToast(getString(R.string.copy_success))
        }
        this.tv_copy_invitation.setOnClickListener {
            ClipUtil.setPrimaryClip(this.getShareUrl())
            ToastUtil.showToast(getString(R.string.copy_success))
        }
        //邀请文案
        this.tv_rule.text = BusinessConstants.config?.common?.inviteContent
    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ad734d))
        // Moves ll_title_bar down by the status bar height so it is not drawn underneath the
        // coloured status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this, true)
        this.tv_back.text = getString(R.string.invite_apprentice)
        this.tv_back.setOnClickListener {
            this.finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The code comes from the shared constant, not the network, so it shows even when the
        // reward request fails.
        this.tv_my_invitation_code.text = BusinessConstants.sCurrentUserInvitationCode
        this.mPresenter.attach(this)
        // The result arrives later through getInvitationRewardSuccess or onFailed.
        this.mPresenter.getInvitationReward()
    }

    /**
     * 保存二维码到本地
     */
    private fun saveQrCode() {
        // Only the outcome is reported here, with a success or failure toast depending on the flag
        // the listener receives.
        QrCodeManager.prepareQrCode(this.getShareUrl(), object : QrCodeManager.CompleteListener {
            override fun complete(success: Boolean) {
                this@InvitationActivity.mLoadingDialog.hideLoading()
                ToastUtil.showToast(CommonApp.context.getString(if (success) R.string.save_qr_code_success else R.string.save_qr_code_failed))
            }
        })
    }

    /**
     * 分享到朋友圈
     */
    private fun shareToMoment() {
        this.checkAndShowLoading()
        QrCodeManager.prepareQrCode(this.getShareUrl(), object : QrCodeManager.CompleteListener {
            override fun complete(success: Boolean) {
                // Hidden before the success check, so the dialog closes on both outcomes.
                this@InvitationActivity.mLoadingDialog.hideLoading()
                if (!success) {
                    this@InvitationActivity.showToast("抱歉，出错了...")
                    return
                }
                // The image is read from sMyQrCodeImagePath rather than passed by the listener, so
                // this relies on prepareQrCode having produced it there.
                ShareTool.shareToMomentWithImage(
                    this@InvitationActivity,
                    ShareTool.generateUMImage(CommonApp.context, File(BusinessConstants.sMyQrCodeImagePath)),
                    SimpleShareListener()
                )
            }
        })
    }

    /**
     * 分享到微信
     */
    private fun shareToWeChat() {
        // Same flow as shareToMoment, differing only in the ShareTool target.
        this.checkAndShowLoading()
        QrCodeManager.prepareQrCode(this.getShareUrl(), object : QrCodeManager.CompleteListener {
            override fun complete(success: Boolean) {
                this@InvitationActivity.mLoadingDialog.hideLoading()
                if (!success) {
                    this@InvitationActivity.showToast("抱歉，出错了...")
                    return
                }
                ShareTool.shareToWeChatWithImage(
                    this@InvitationActivity,
                    ShareTool.generateUMImage(CommonApp.context, File(BusinessConstants.sMyQrCodeImagePath)),
                    SimpleShareListener()
                )
            }
        })
    }

    /**
     * 获取分享链接
     */
    private fun getShareUrl(): String {
        // Only the code goes into the signed map, so the signature covers the code alone and not
        // the base URL.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["code"] = BusinessConstants.sCurrentUserInvitationCode
        // For code ABC the result is shareURL + "?code=ABC&sign=" + the signature of {code=ABC}
        // under SIGN_SECRET; config.common must be set before any share or copy tap, or the !!
        // throws.
        return BusinessConstants.config?.common!!.shareURL + "?code=" + BusinessConstants.sCurrentUserInvitationCode + "&sign=" + NetworkUtil.generateSign(params, NetConstants.SIGN_SECRET)
    }

    override fun getInvitationRewardSuccess(invitationResult: InvitationResult) {
        tv_number.text = invitationResult.quantity.toString()
        // The count is shown as is, while income is formatted by ConvertUtil.keepThirdSmallPoint.
        tv_profit.text = ConvertUtil.keepThirdSmallPoint(invitationResult.totalIncome)
    }

    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    private fun checkAndShowLoading() {
        // Reuses the existing dialog and calls show only when it is hidden, so a second tap during
        // loading leaves it as it is.
        if (this.mLoadingDialog != null) {
            if (!this.mLoadingDialog!!.isShowing) {
                this.mLoadingDialog!!.show()
            }
        } else {
            this.mLoadingDialog = this.showLoading()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attach in initData.
        this.mPresenter.detach()
    }
}
