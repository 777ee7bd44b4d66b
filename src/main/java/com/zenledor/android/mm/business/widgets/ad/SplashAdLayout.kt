/*
 * Hosts a splash ad in a container sized to most of the screen, loads it through the "splash"
 * AdLoader and passes the outcome on to an OnSplashActionListener. The loader callbacks drive the
 * flow. Start, success and error each send a record through the attached VideoRecordPresenter, and
 * success and error also log Umeng events. Success hands the ad entity to showAdLayout, while
 * error, the loader's next, a skip tap, an SDK skip and an SDK timeout all end in listener.next().
 * Construction inflates the layout and attaches the presenter, so loadSplashAd is meant to be
 * called afterwards.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.mvp.presenter.VideoRecordPresenter
import com.zenledor.android.thirdparties.ad.loader.AdLoader
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.SplashAdEntity

import kotlinx.android.synthetic.main.layout_splash_ad_container.view.*

import java.util.Locale

class SplashAdLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    VideoRecordContract.View {
    
    /**
     * Created lazily on first access, which happens in init through attach, so every later upload
     * call uses that same instance.
     */
    private val mRecordPresenter: VideoRecordPresenter by lazy {
        VideoRecordPresenter()
    }
    
    init {
        // Inflation must come first because fl_ad_container and tv_skip below are looked up among
        // the children this adds.
        LayoutInflater.from(CommonApp.getContext())
            .inflate(R.layout.layout_splash_ad_container, this, true)
        val screenHeight = ScreenUtils.getScreenHeight()
        
        // 设置容器高度
        val containerParams = fl_ad_container.layoutParams
        // The container gets 85% of the screen height, truncated, so a 1920 px screen gives 1632
        // px.
        containerParams.height = (screenHeight * 0.85).toInt()
        fl_ad_container.layoutParams = containerParams
        
        // Attaching here registers this view with the presenter before any loader callback can
        // reach uploadAdData.
        mRecordPresenter.attach(this)
    }
    
    /**
     * Starts one load whose results reach the listener only through click() and next(); the
     * listener is captured by every callback, including the SDK interaction listener set later.
     */
    fun loadSplashAd(listener: OnSplashActionListener) {
        MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "100001")
        
        // The invitation code is passed to the loader unchanged, along with the container and the
        // skip label.
        val adLoader = AdLoader.getLoader("splash")
        adLoader.loadSplashAd(
            fl_ad_container,
            tv_skip,
            BusinessConstants.sCurrentUserInvitationCode,
            object : OnSplashAdLoadListener {
                override fun start(adid: String, brand: Int) {
                    // adid must be a decimal integer string, or toLong() throws
                    // NumberFormatException. All three reports use 40001, and the last argument is
                    // 0 here, 1 on success and 2 on error.
                    mRecordPresenter.uploadAdData(
                        adid.toLong(),
                        brand,
                        40001,
                        0
                    )
                }
                
                override fun tick(millisUntilFinished: Long) {
                    // Remaining time is cut to whole seconds, so 2999 ms left shows 跳过2s.
                    tv_skip.text = String.format(Locale.getDefault(), "跳过%ds", (millisUntilFinished / 1000).toInt())
                    // This code only wires the skip tap once a tick arrives and replaces the
                    // listener on every tick, so it sets no skip action before the first tick.
                    tv_skip.setOnClickListener { listener.next() }
                }
                
                override fun click() {
                    listener.click()
                }
                
                override fun success(ad: SplashAdEntity, adid: String, brand: Int) {
                    mRecordPresenter.uploadAdData(
                        adid.toLong(), brand,
                        40001,
                        1
                    )
                    MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "100002")
                    // Success reports first and then renders, and rendering can still end in
                    // next() if the entity holds no supported ad.
                    showAdLayout(ad, listener)
                }
                
                override fun error(msg: String, adid: String, brand: Int) {
                    mRecordPresenter.uploadAdData(
                        adid.toLong(), brand,
                        40001,
                        2
                    )
                    MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "100003")
                    // A failed load moves the caller on at once, with no ad shown.
                    listener.next()
                }
                
                override fun next() {
                    listener.next()
                }
            }
        )
    }
    
    private fun showAdLayout(ad: SplashAdEntity, listener: OnSplashActionListener) {
        // Branches are checked in order, so a non-null ttSplashAd wins even if a flag is also set;
        // the caller moves on only when nothing matches.
        when {
            ad.ttSplashAd != null -> {
                showCsjAdLayout(ad.ttSplashAd!!, listener)
            }
            ad.isGdtSplash -> {
            }
            ad.isKsSplash -> {
            }
            else -> {
                listener.next()
            }
        }
    }
    
    private fun showCsjAdLayout(ttSplashAd: TTSplashAd, listener: OnSplashActionListener) {
        // Clearing first keeps exactly one splash view in the container even if this runs again
        // with a new ad.
        fl_ad_container.removeAllViews()
        fl_ad_container.addView(ttSplashAd.splashView, 0)
        
        // 设置广告交互监听
        ttSplashAd.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                listener.click()
            }

            override fun onAdShow(view: View?, type: Int) {
            }

            override fun onAdSkip() {
                listener.next()
            }

            override fun onAdTimeOver() {
                listener.next()
            }
        })
        
        // 处理下载类型广告
        if (ttSplashAd.interactionType == 4) {
            ttSplashAd.setDownloadListener(object : TTAppDownloadListener {
                override fun onIdle() {
                }

                override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                }

                override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                }

                override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                }

                override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                }

                override fun onInstalled(fileName: String?, appName: String?) {
                }
            })
        }
    }
}
