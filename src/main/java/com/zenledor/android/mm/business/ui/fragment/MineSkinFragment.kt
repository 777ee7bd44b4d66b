/*
 * Shows the user's profile screen. It fills an avatar, a display name and the invitation code from
 * stored preferences and BusinessConstants, then wires three rows that each log an analytics event
 * and navigate through ARouter. getInstance creates the fragment with an empty argument bundle.
 * All view work happens in initView, which reads views through requireView and so only works once
 * the fragment's view exists.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants

class MineSkinFragment :BaseFragment(){

    companion object {
        /**
         * Arguments are set to an empty Bundle, so arguments is non-null even though nothing is
         * passed.
         */
        fun getInstance(): MineSkinFragment {
            val fragment = MineSkinFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_skin_mine
    }

    override fun initView() {
        val avatar = SharedPreUtil.getString("avatar")
        // An empty stored avatar string means there is no picture, so the else branch sets the
        // placeholder drawable as the background instead of loading anything.
        if (avatar.isNotEmpty()){
            ImageLoader.loadRoundImage(avatar,requireView().findViewById(R.id.iv_avatar),15,R.drawable.home_bullet_icon_head)
        }else{
            requireView().findViewById<ImageView>(R.id.iv_avatar).setBackgroundResource(R.drawable.home_bullet_icon_head)
        }

        // Falls back to a name built from the invitation code when the user, its inner user or the
        // nickname is null or empty.
        if (!BusinessConstants.mUser?.user?.nickname.isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.tv_name).text = BusinessConstants.mUser?.user?.nickname.toString()
        }else{
            requireView().findViewById<TextView>(R.id.tv_name).text = "用户${BusinessConstants.sCurrentUserInvitationCode }"
        }
        requireView().findViewById<TextView>(R.id.tv_id).text = BusinessConstants.sCurrentUserInvitationCode


        // Each row's click first logs its event against the top activity, then routes to the web
        // screen, passing the page address under the web_fragment_url_key extra.
        requireView().findViewById<RelativeLayout>(R.id.rl_protocol).setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "402001")
            ARouter.getInstance().build("/business/WebActivity")
                .withString("web_fragment_url_key", "http://cdn.company.example/answer/static-page/cjtw-user-agreement.html")
                .navigation(activity)

        }

        requireView().findViewById<RelativeLayout>(R.id.rl_privacy).setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "402002")
            ARouter.getInstance().build("/business/WebActivity")
                .withString("web_fragment_url_key", "http://cdn.company.example/answer/static-page/cjtw-privacy-policy.html")
                .navigation(activity)

        }

        requireView().findViewById<RelativeLayout>(R.id.rl_about).setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "402003")
            ARouter
                .getInstance()
                .build("/business/AboutActivity")
                .navigation(activity)
        }

    }

    override fun initData() {

    }

}
