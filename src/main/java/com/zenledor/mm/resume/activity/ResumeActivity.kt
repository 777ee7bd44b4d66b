/*
 * Fills the shell's shared page and shows the resume screen with it.
 */
package com.zenledor.mm.resume.activity

import android.view.View
import android.widget.TextView
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.core.ResumeConstants

/** Fills the plain page (R.layout.resume_page) shared by the shell's screens; no back button without [back]. */
internal fun fillPage(root: View, title: String, content: String, back: (() -> Unit)? = null) {
    root.findViewById<TextView>(R.id.tv_title).text = title
    root.findViewById<TextView>(R.id.tv_content).text = content
    // A null back hides the arrow; otherwise each tap runs back.
    root.findViewById<View>(R.id.iv_back).run { if (back == null) visibility = View.GONE else setOnClickListener { back() } }
}

class ResumeActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.resume_page

    /**
     * A guest (null userInfo), or a user with no name, gets an empty name after the label.
     */
    override fun initView() = fillPage(window.decorView, "我的简历", "姓名：${ResumeConstants.userInfo?.name ?: ""}\n暂未填写简历") { finish() }

    override fun initData() {}
}
