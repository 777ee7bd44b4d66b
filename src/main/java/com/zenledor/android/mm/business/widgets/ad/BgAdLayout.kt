/*
 * Hosts a full-screen splash ad behind the launch screen and reports what happens to it. The
 * constructor inflates the layout, stretches the ad container to the screen height and attaches
 * the presenter to this view. loadSplashAd gives the container and skip label to the "splash"
 * loader. Its callbacks report start, success and error to the presenter and to analytics, refresh
 * the skip countdown, and pass clicks and completion to the caller's OnSplashActionListener. On
 * success, showAdLayout displays a TTSplashAd in the container with its own interaction and
 * download listeners.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.mvp.presenter.VideoRecordPresenter
import com.zenledor.android.thirdparties.ad.loader.AdLoader
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.SplashAdEntity
import java.util.Locale

/**
 * 启动页后台挂在广告的布局
 *
 */
class BgAdLayout : FrameLayout, VideoRecordContract.View {

    /**
     * Created on first access, which is the attach call in the constructor, so every later
     * uploadAdData call goes through a presenter already attached to this view.
     */
    private val mRecordPresenter: VideoRecordPresenter by lazy {
        VideoRecordPresenter()
    }

    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {

        LayoutInflater.from(CommonApp.getContext()).inflate(
                R.layout.layout_bg_ad_container, this, true)

        // Forces the container to the full screen height whatever the XML says; on a 2340 px tall
        // screen its height becomes 2340.
        val screenHeight = ScreenUtils.getScreenHeight()
        val adContainer = findViewById<FrameLayout>(R.id.fl_ad_container)
        val adLayoutParam = adContainer.layoutParams
        adLayoutParam.height = screenHeight
        adContainer.layoutParams = adLayoutParam
        mRecordPresenter.attach(this)
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    fun loadSplashAd(listener: OnSplashActionListener) {
        MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "100001")
        AdLoader.getLoader("splash").loadSplashAd(findViewById(R.id.fl_ad_container), findViewById(R.id.tv_skip), BusinessConstants.sCurrentUserInvitationCode, object : OnSplashAdLoadListener {
            override fun start(adid: String, brand: Int) {
                // The last argument is the status sent with code 40001: 0 here, 1 on success and 2
                // on error. The id string must parse as a Long.
                mRecordPresenter.uploadAdData(adid.toLong(), brand, 40001, 0)
            }

            override fun tick(millisUntilFinished: Long) {
                // Whole seconds come from integer division, so 4500 ms left shows 跳过4s. Each tick
                // also sets the skip click listener again, so tapping the label calls next() and
                // moves the caller on.
                findViewById<TextView>(R.id.tv_skip).text = String.format(Locale.getDefault(), "跳过%ds", (millisUntilFinished / 1000).toInt())
                findViewById<TextView>(R.id.tv_skip).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        next()
                    }
                })
            }

            override fun click() {
                listener.click()
            }

            override fun success(ad: SplashAdEntity, adid: String, brand: Int) {
                mRecordPresenter.uploadAdData(adid.toLong(), brand, 40001, 1)
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "100002")
                // Upload and analytics run before display, so they are recorded even when
                // showAdLayout shows nothing.
                showAdLayout(ad, listener)
            }

            override fun error(msg: String, adid: String, brand: Int) {
                mRecordPresenter.uploadAdData(adid.toLong(), brand, 40001, 2)
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "100003")
                // A load error still moves the caller on, so the launch flow never stops on a
                // failed ad.
                listener.next()
            }

            override fun next() {
                listener.next()
            }
        })
    }

    private fun showAdLayout(ad: SplashAdEntity, listener: OnSplashActionListener) {

        // 穿山甲
        val ttSplashAd: TTSplashAd? = ad.getTtSplashAd()
        if (ttSplashAd != null) {
            showCsjAdLayout(ttSplashAd, listener)
            return
        }

        // 既不是广点通也不是快手广告时直接进入下一步
        if (!ad.isGdtSplash && !ad.isKsSplash) {
            listener.next()
        }
    }

    private fun showCsjAdLayout(ttSplashAd: TTSplashAd, listener: OnSplashActionListener) {
        //移除其他view
        findViewById<FrameLayout>(R.id.fl_ad_container).removeAllViews()
        //添加开屏广告View
        findViewById<FrameLayout>(R.id.fl_ad_container).addView(ttSplashAd.splashView, 0)

        //监听事件
        ttSplashAd.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                // Clicks of type 4 are not forwarded. That is the same type that gets the download
                // listener below, so those clicks only produce download toasts.
                if (ttSplashAd.interactionType != 4) {
                    listener.click()
                }
            }

            override fun onAdShow(view: View?, type: Int) {
            }

            // Both skip and timeout end in listener.next(), so the caller moves on the same way
            // either way.
            override fun onAdSkip() {
                listener.next()
            }

            override fun onAdTimeOver() {
                listener.next()
            }
        })

        if (ttSplashAd.interactionType == 4) {
            ttSplashAd.setDownloadListener(object : TTAppDownloadListener {
                // Belongs to this one listener object and is never reset, so the "下载中..." toast
                // appears at most once per shown ad. Pause and failure toasts repeat on each
                // event.
                private var hasShown = false

                override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    ToastUtil.showToast("下载暂停...")
                }

                override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {

                }

                override fun onInstalled(fileName: String?, appName: String?) {

                }

                override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    ToastUtil.showToast("下载失败...")
                }

                override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    if (!hasShown) {
                        hasShown = true
                        ToastUtil.showToast("下载中...")
                    }
                }

                override fun onIdle() {

                }
            })
        }
    }

}
