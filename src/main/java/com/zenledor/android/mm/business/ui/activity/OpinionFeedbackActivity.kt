/*
 * Collects feedback text and a contact entry and submits them through FeedBackPresenter, with
 * buttons that open a customer-service chat and a common-questions screen. The text watchers set
 * up in initData copy each field into mContent and mPhone, and the submit button validates those
 * copies. A valid submit hides the keyboard, sends the request and shows a loading dialog.
 * sendFeedBackSuccess or sendFeedBackFailed hides the dialog, and success also clears the text and
 * closes the screen.
 */
package com.zenledor.android.mm.business.ui.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.mvp.contract.FeedBackContract
import com.zenledor.android.mm.business.mvp.presenter.FeedBackPresenter
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog

@Route(path = "/business/OpinionFeedbackActivity")
class OpinionFeedbackActivity : BaseActivity(), FeedBackContract.View {

    private var mLoadingDialog: LoadingDialog? = null
    private val mPresenter: FeedBackPresenter by lazy { FeedBackPresenter() }

    /**
     * Updated on every change to the feedback box; the submit check reads this copy, not the view.
     */
    private var mContent = ""
    /**
     * Updated on every change to the contact box in the same way.
     */
    private var mPhone = ""

    override fun getLayoutID(): Int {
        return R.layout.activity_opinion_feedback
    }

    override fun initView() {
        // The presenter is attached here, before any click can call sendFeedBack, and detached in
        // onDestroy.
        mPresenter.attach(this)
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll_title_bar))
        // 沉浸式状态栏
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ad734d))
        findViewById<TextView>(R.id.tv_back).text = getString(R.string.opinions_feedback)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            finish()
        }
        findViewById<TextView>(R.id.tv_kefu).setOnClickListener {
            // Logs an analytics event under a fixed id before opening the chat; the question and
            // submit buttons do the same with their own ids.
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "102203")
            // The chat is opened with the current user's invitation code as its customized id.
            val intent = MQIntentBuilder(this).setCustomizedId(BusinessConstants.sCurrentUserInvitationCode).build()
            startActivity(intent)
        }        // 跳转至常见问题
        findViewById<TextView>(R.id.tv_question).setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "102205")
            ARouter.getInstance().build("/business/CommonQuestionActivity").navigation(this)
        }

        findViewById<Button>(R.id.bt_commit).setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "102204")
            // The checks run in this order: content at most 300 characters, content not empty,
            // contact at most 16 characters, contact not empty. The first check that fails shows
            // its own toast, and nothing is sent. Example: 301 characters of content gives the
            // too-long toast even if the contact is empty. Empty content with a 20-character
            // contact gives the empty-content toast.
            if (mContent.length <= 300) {
                if (mContent.isNotEmpty()) {
                    if (mPhone.length <= 16) {
                        if (mPhone.isNotEmpty()) {
                            // The dialog is created on the first valid submit and reused after
                            // that; it is shown again only if it is hidden.
                            if (mLoadingDialog != null) {
                                KeyboardUtils.hideSoftInput(this)
                                mPresenter.sendFeedBack(mContent, mPhone)
                                if (!mLoadingDialog!!.isShowing) {
                                    mLoadingDialog?.show()
                                }
                            } else {
                                KeyboardUtils.hideSoftInput(this)
                                mPresenter.sendFeedBack(mContent, mPhone)
                                mLoadingDialog = showLoading(this)
                            }
                        } else {
                            ToastUtil.showToast("请输入联系方式")
                        }
                    } else ToastUtil.showToast("联系方式过长")
                } else ToastUtil.showToast("请输入内容")
            } else ToastUtil.showToast("反馈内容过长")
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the screen, so the keyboard reopens on the feedback box each
        // time.
        findViewById<EditText>(R.id.et_opinion_feedback)?.requestFocus()
        KeyboardUtils.showSoftInput()
    }

    override fun initData() {
        findViewById<EditText>(R.id.et_opinion_feedback).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtil.i("onTextChanged: $s, $count, $start, $before")
                // A null CharSequence is stored as an empty string, which the submit check treats
                // as missing content.
                mContent = s?.toString() ?: ""
                fillContentCount()
            }
        })
        findViewById<EditText>(R.id.et_phone_feedback).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtil.i("onTextChanged: $s, $count, $start, $before")
                // A null value becomes an empty string here as well, so submitting shows the
                // missing-contact toast.
                mPhone = s?.toString() ?: ""
                fillContentCount()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        mPresenter.detach()
    }

    override fun sendFeedBackSuccess() {
        hideLoading(mLoadingDialog)

        ToastUtil.showToast("感谢您的反馈~")
        // 清输入框
        findViewById<EditText>(R.id.et_opinion_feedback).setText("")
        mContent = ""
        fillContentCount()
        finish()
    }

    /**
     * The inputs are kept, so the user can submit again after reading the message.
     */
    override fun sendFeedBackFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    @SuppressLint("SetTextI18n")
    private fun fillContentCount() {
    }
}
