/*
 * Shows a ban notice that includes the current user's invitation code, plus a button that opens a
 * Meiqia customer service chat tagged with that code. finish is overridden with an empty body, so
 * calls to finish leave the screen open.
 */
package com.zenledor.android.mm.business.ui.activity

import android.widget.Button
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants

@Route(path = "/business/BlackUserActivity")
class BlackUserActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_black_user
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_exception).text = "封号：系统检测您的账号（" + BusinessConstants.sCurrentUserInvitationCode + "）存在作弊行为，超级题王官方已对您的账号进行查封，如有异议请联系客服人员处理。"
        findViewById<Button>(R.id.bt_apply).setOnClickListener {
            // Passes the invitation code as the customized id, which ties the chat to this
            // account.
            val intent = MQIntentBuilder(this)
                .setCustomizedId(BusinessConstants.sCurrentUserInvitationCode)
                .build()
            startActivity(intent)
        }
    }

    override fun initData() {

    }

    // A blocked user cannot close this screen.
    override fun finish() {

    }
}
