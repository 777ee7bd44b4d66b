/*
 * Hosts a WebFragment in fl_content that loads the URL from the intent, and shows a toast and
 * finishes when that URL is empty. The back text and the system back button both go through
 * onBackPressed, so the fragment can consume a back press before the activity closes; the close
 * text finishes at once. Page titles arrive as WebPageEvent over EventBus, which is enabled by
 * useEventBus, and activity results are passed on to the fragment.
 */
package com.zenledor.android.mm.business.ui.activity

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.event.WebPageEvent
import com.zenledor.android.mm.business.ui.fragment.WebFragment
import kotlinx.android.synthetic.main.activity_web.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/business/WebActivity")
class WebActivity : BaseActivity() {
    private var mWebFragment: WebFragment? = null
    /**
     * This default is replaced in initView; when the type extra is absent it becomes "", so
     * mIsNewsType ends up false.
     */
    private var mType: String = "web_activity_type_news"
    private var mIsNewsType: Boolean = true
    /**
     * Read lazily from the intent and stays null if the extra was not supplied.
     */
    private val mNewsId: String? by lazy {
        intent.getStringExtra("web_activity_news_id")
    }
    /**
     * Bound to the thread that first touches it; onDestroy clears every pending message on it.
     */
    private val mHandler: Handler by lazy {
        Handler()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_web
    }

    override fun initView() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ad734d))
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this, true)
        tv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Calling onBackPressed instead of finish lets the fragment intercept this press
                // as well.
                onBackPressed()
            }

        })
        tv_close.visibility = View.VISIBLE
        tv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        tv_title.isSelected = true
        val url = intent.getStringExtra("web_fragment_url_key")
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast("加载出错")
            finish()
            // Returning here skips adding the fragment, so mWebFragment stays null and
            // onBackPressed and onActivityResult fall through.
            return
        }
        mWebFragment = WebFragment.getInstance(url)
        supportFragmentManager.beginTransaction().add(
                R.id.fl_content, mWebFragment!!, "WebFragment").commit()

        // The type is read after the fragment is added, so it never affects the URL that is
        // loaded.
        mType = intent.getStringExtra("web_activity_type_key") ?: ""
        mIsNewsType = mType == "web_activity_type_news"
    }

    override fun initData() {

    }

    override fun onBackPressed() {
        // If the fragment reports that it handled the press, the activity stays open; otherwise
        // the default back behaviour runs.
        if (mWebFragment != null && mWebFragment!!.needInterceptBackPress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Delivered on the main thread, so tv_title can be updated directly from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageTitle(event: WebPageEvent) {
        tv_title.text = event.title
    }

    override fun onDestroy() {
        // A null token removes all callbacks and messages at once, so none run after the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go only to the fragment, and only if it was created.
        mWebFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
