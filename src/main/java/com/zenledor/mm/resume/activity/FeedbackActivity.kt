package com.zenledor.mm.resume.activity

import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.resume.R
import kotlinx.android.synthetic.main.resume_feedback.*

/** Feedback form; the shell makes no server calls, so a sent note only shows a toast. */
class FeedbackActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.resume_feedback

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        tv_submit.setOnClickListener {
            if (et_content.text.isBlank()) {
                ToastUtil.showToast("请输入反馈内容")
            } else {
                ToastUtil.showToast("提交成功")
                finish()
            }
        }
    }

    override fun initData() {}
}
