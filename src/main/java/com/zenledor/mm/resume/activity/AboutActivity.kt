/*
 * Shows the static about screen. Two underlined text links open the user agreement and privacy
 * policy pages through the ARouter route to the business web activity, passing the page address
 * under the web_fragment_url_key extra. A back icon closes the screen.
 */
package com.zenledor.mm.resume.activity

import android.graphics.Paint
import com.alibaba.android.arouter.launcher.ARouter
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.mm.resume.R
import kotlinx.android.synthetic.main.activity_resume_about.*

/**
 * Describe: about activity
 */
class AboutActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_resume_about
    }

    override fun initView() {
        // Assigning flags replaces every existing paint flag, anti-aliasing included, which is why
        // the next line turns it back on.
        tv_protocol1.paint.flags = Paint.UNDERLINE_TEXT_FLAG  // 下划线
        tv_protocol1.paint.isAntiAlias = true   // 抗锯齿
        tv_protocol1.setOnClickListener {
            // The same route and extra key serve both links; only the page address differs.
            ARouter.getInstance()
                    .build("/business/WebActivity")
                    .withString("web_fragment_url_key", "http://cdn.example/answer/static-page/cjtw-user-agreement.html")
                    .navigation(this)
        }
        tv_privacy1.paint.flags = Paint.UNDERLINE_TEXT_FLAG  // 下划线
        tv_privacy1.paint.isAntiAlias = true   // 抗锯齿
        tv_privacy1.setOnClickListener {
            ARouter.getInstance()
                    .build("/business/WebActivity")
                    .withString("web_fragment_url_key", "http://cdn.example/answer/static-page/cjtw-privacy-policy.html")
                    .navigation(this)
        }

        iv_back.setOnClickListener {
            // finish closes only this screen.
            finish()
        }
    }

    // Nothing is loaded, since the page content is fixed.
    override fun initData() {
    }

}
