/*
 * Builds the "me" tab: it shows the app version, a login header and entries that open other
 * activities. Login state lives in the shared ResumeConstants.userInfo. A WeChat login through
 * LoginTool fills it and stores it as a string under key_resume_user_obj, and logout from a
 * confirmation dialog clears both. After either change the fragment calls onResume, which redraws
 * the header from userInfo, so onResume is where login state is mapped to the visible views.
 */
package com.zenledor.mm.resume.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import com.zenledor.android.thirdparties.umeng.login.LoginCallBack
import com.zenledor.android.thirdparties.umeng.login.LoginTool
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.activity.AboutActivity
import com.zenledor.mm.resume.activity.CollectActivity
import com.zenledor.mm.resume.activity.FeedbackActivity
import com.zenledor.mm.resume.activity.JobActivity
import com.zenledor.mm.resume.activity.ResumeActivity
import com.zenledor.mm.resume.core.ResumeConstants
import com.zenledor.mm.resume.entities.UserEntity
import com.zenledor.mm.resume.view.PerfectDialog
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader as BannerImageLoader

class MeFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutID(): Int {
        return R.layout.fragment_me
    }

    override fun initView() {
        // The label shows versionName read from this app's own package through the package
        // manager.
        view!!.findViewById<TextView>(R.id.tv_version).text = activity!!.packageManager.getPackageInfo(activity!!.packageName, 0).versionName

        view!!.findViewById<TextView>(R.id.tv_resume).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_job).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_collect).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_feedback).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_about).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_login).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_logout).setOnClickListener(this)
    }

    /**
     * Each branch looks its view up again only to read its id, so matching is by resource id. This
     * needs the fragment's view to exist, which holds while its children can be clicked.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            view!!.findViewById<TextView>(R.id.tv_resume).id -> {
                // Resume and job entries need a login: with no userInfo they show a toast and
                // start nothing. Collect, feedback and about open regardless.
                if (ResumeConstants.userInfo == null) {
                    ToastUtil.showToast("请您先登录")
                } else {
                    startActivity(Intent(activity, ResumeActivity::class.java))
                }
            }
            view!!.findViewById<TextView>(R.id.tv_job).id -> {
                if (ResumeConstants.userInfo == null) {
                    ToastUtil.showToast("请您先登录")
                } else {
                    startActivity(Intent(activity, JobActivity::class.java))
                }
            }
            view!!.findViewById<TextView>(R.id.tv_collect).id -> {
                startActivity(Intent(activity, CollectActivity::class.java))
            }
            view!!.findViewById<TextView>(R.id.tv_feedback).id -> {
                startActivity(Intent(activity, FeedbackActivity::class.java))
            }
            view!!.findViewById<TextView>(R.id.tv_about).id -> {
                startActivity(Intent(activity, AboutActivity::class.java))
            }
            view!!.findViewById<RelativeLayout>(R.id.rl_login).id -> {
                // Tapping the header while logged in does nothing; only a logged-out tap starts
                // WeChat login.
                if (ResumeConstants.userInfo == null) {
                    LoginTool.loginWithWeChat(activity!!, object : LoginCallBack() {
                        override fun complete(isSuccess: Boolean, umAuthUserInfo: AuthUserInfo) {
                            if (isSuccess) {
                                // Only the avatar URL and nickname from the auth result are
                                // copied, so other UserEntity fields keep their defaults when it
                                // is serialized with ObjectUtil.
                                ResumeConstants.userInfo = UserEntity()
                                ResumeConstants.userInfo?.avatar = umAuthUserInfo.avatarUrl
                                ResumeConstants.userInfo?.name = umAuthUserInfo.nickName
                                SharedPreUtil.putString("key_resume_user_obj", ObjectUtil.object2String(ResumeConstants.userInfo))
                                onResume()
                            } else {
                                ToastUtil.showToast("登录失败")
                            }
                        }
                    })
                }
            }
            view!!.findViewById<TextView>(R.id.tv_logout).id -> {
                PerfectDialog(activity!!, "是否退出登录？", "继续使用", "确认退出", object : PerfectDialog.OnBtnClickListener {
                    override fun okAction(isOk: Boolean) {
                        // State is cleared only when okAction receives false; which button reports
                        // false is decided inside PerfectDialog.
                        if (isOk.not()) {
                            ResumeConstants.userInfo = null
                            // The stored user string is overwritten with an empty string rather
                            // than removed. userInfo is nulled first, so the following onResume
                            // draws the guest header.
                            SharedPreUtil.putString("key_resume_user_obj", "")
                            onResume()
                        }
                    }
                }).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both branches set all four header views, so no view from the other state stays visible.
        // For example, after logout tv_click shows and tv_logout hides.
        if (ResumeConstants.userInfo != null) {
            val user = ResumeConstants.userInfo
            view!!.findViewById<TextView>(R.id.tv_name).text = user!!.name
            // A null avatar is passed to the image loader as an empty path.
            ImageLoader.loadRoundImage(user.avatar ?: "", view!!.findViewById(R.id.image_avatar), 25)
            view!!.findViewById<TextView>(R.id.tv_click).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_logout).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.tv_name).text = "游客"
            view!!.findViewById<ImageView>(R.id.image_avatar).setImageResource(R.drawable.mine_icon_portrait2)
            view!!.findViewById<TextView>(R.id.tv_click).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_logout).visibility = View.GONE
        }
    }

    override fun initData() {
        val images = listOf(R.drawable.banner1, R.drawable.banner2, R.drawable.banner3)
        view!!.findViewById<Banner>(R.id.banner_me).setImages(images)
        view!!.findViewById<Banner>(R.id.banner_me).setImageLoader(object : BannerImageLoader() {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                // Banner images are drawable resource ids
                imageView?.setImageResource(path as Int)
            }
        })
        // start runs after the images and loader are set because it builds the pages from them;
        // the banner is then hidden, so it is not seen on screen.
        view!!.findViewById<Banner>(R.id.banner_me).start()
        view!!.findViewById<Banner>(R.id.banner_me).visibility = View.GONE
    }

}
