/*
 * Offers WeChat login or browsing without logging in, and shows the user-agreement dialog on
 * entry. A successful login builds a UserEntity from the auth result and stores it in the shared
 * ResumeConstants.userInfo. It also serializes that entity into shared preferences under
 * key_resume_user_obj, which MainActivity reads back in initData. Declining the agreement closes
 * this screen and posts GuideEvent, and MainActivity's subscriber answers it by finishing too.
 */
package com.zenledor.mm.resume.activity

import android.view.View
import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import com.zenledor.android.thirdparties.umeng.login.LoginCallBack
import com.zenledor.android.thirdparties.umeng.login.LoginTool
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.core.ResumeConstants
import com.zenledor.mm.resume.entities.UserEntity
import com.zenledor.mm.resume.view.GuideDialog
import com.zenledor.mm.resume.view.GuideEvent
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

/**
 * Describe: login activity
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutID(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        tv_login.setOnClickListener(this)
        tv_look.setOnClickListener(this)

        // 尚未记录协议展示时弹出用户协议对话框
        if (SharedPreUtil.getString("protocol_display").isEmpty()) {
            val guideDialog = GuideDialog(this, object : GuideDialog.OnBtnClickListener {
                override fun commit(content: String) {
                    when (content) {
                        "取消" -> {
                            finish()
                            // MainActivity is registered for GuideEvent and finishes itself on the
                            // main thread when it arrives.
                            EventBus.getDefault().post(GuideEvent())
                        }
                    }
                }
            })
            guideDialog.show()
        }
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches neither branch.
        val id = v?.id
        when (id) {
            tv_login.id -> {
                LoginTool.loginWithWeChat(this, object : LoginCallBack() {
                    override fun complete(success: Boolean, userInfo: AuthUserInfo) {
                        if (success) {
                            // A fresh entity replaces any earlier user, and only avatar and name
                            // are filled; every other field keeps the UserEntity default.
                            ResumeConstants.userInfo = UserEntity()
                            ResumeConstants.userInfo?.avatar = userInfo.avatarUrl
                            ResumeConstants.userInfo?.name = userInfo.nickName

                            // 把用户数据存入本地
                            SharedPreUtil.putString("key_resume_user_obj", ObjectUtil.object2String(ResumeConstants.userInfo))
                            finish()
                        } else {
                            ToastUtil.showToast("登录失败")
                        }
                    }
                })
            }
            tv_look.id -> {
                // Browsing without login just closes this screen and leaves
                // ResumeConstants.userInfo unchanged.
                finish()
            }
        }
    }
}
