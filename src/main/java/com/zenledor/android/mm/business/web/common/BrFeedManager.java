/*
 * Loads one feed ad from the ad SDK chosen by an integer brand code and places its view into a
 * container the caller supplies. loadFeedAd hands off to one of three private loaders. Each builds
 * an SDK request from mAdid and waits for the asynchronous load callbacks; the csj and gdt paths
 * also wait for a render callback. On success it clears the container on the activity's UI thread,
 * adds the ad view and reports brFeedExpose. Load and render errors report brFeedFailed with the
 * brand string "csj", "gdt" or "ks". The activity, slot id, brand and listener are fixed at
 * construction and shared by all loaders.
 */
package com.zenledor.android.mm.business.web.common;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class BrFeedManager {

    /**
     * Slot id sent with every request; its required format depends on which brand path uses it.
     */
    private String mAdid;
    /**
     * Selects the SDK: 1, 2 and 12 are handled, and any other value makes loadFeedAd do nothing
     * and call no listener method.
     */
    private int mBrand;
    /**
     * Activity used to create SDK loaders, to build the brand-12 feed view and to post container
     * updates to its UI thread.
     */
    private Activity mContext;
    /**
     * Receives every outcome and is called without a null check, so it must be non-null before any
     * load callback arrives.
     */
    private BrFeedListener mListener;

    public BrFeedManager(Activity activity, String adid, int brand, BrFeedListener listener) {
        mContext = activity;
        mListener = listener;
        mAdid = adid;
        mBrand = brand;
    }

    /**
     * Only starts an asynchronous load; the container is touched later, inside a success callback,
     * so it must stay usable until then, and a later success replaces whatever it holds.
     */
    public void loadFeedAd(final ViewGroup container) {
        if (mBrand == 1) {
            loadCsjAd(container);
        } else if (mBrand == 2) {
            loadGdtAd(container);
        } else if (mBrand == 12) {
            loadKsAd(container);
        }
    }

    private void loadCsjAd(final ViewGroup container) {
        // A fresh loader is created on each call and asked for one express ad with an accepted
        // size of 300 wide and height 0.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
        int allWidth = 300;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(allWidth, 0).build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override public void onError(int code, String message) {
                mListener.brFeedFailed("csj");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result returns without calling the listener, so the caller gets neither
                // expose nor failure.
                if (ads.size() <= 0) {
                    return;
                }
                // Only the first ad is used; it is attached in onRenderSuccess after render()
                // below, not in onAdShow, which is left empty.
                TTNativeExpressAd mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Render failures are reported exactly like load errors, both as "csj".
                        mListener.brFeedFailed("csj");
                    }

                    @Override
                    public void onRenderSuccess(final View view, float width, float height) {
                        // Container changes go through runOnUiThread so they run on the UI thread
                        // whichever thread delivers the render callback.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing first keeps only the newest ad in the container, so
                                // repeated loads replace views rather than stack them.
                                container.removeAllViews();
                                container.addView(view);
                                mListener.brFeedExpose("csj");
                            }
                        });
                    }
                });
                // Rendering is what triggers onRenderSuccess or onRenderFail, so without this call
                // the ad is never attached.
                mTTAd.render();
            }
        });
    }

    private void loadGdtAd(final ViewGroup container) {
        // full width, auto height
        ADSize adSize = new ADSize(-1, -2);
        // All outcomes flow through this listener: onADLoaded starts rendering, onRenderSuccess
        // attaches and reports exposure, and onNoAD and onRenderFail report failure.
        final NativeExpressAD mAdManager = new NativeExpressAD(mContext, adSize, mAdid, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADClicked(NativeExpressADView adView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {

            }

            @Override
            public void onADClosed(NativeExpressADView adView) {

            }

            // Exposure is reported from onRenderSuccess rather than here.
            @Override
            public void onADExposure(NativeExpressADView adView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {

            }

            @Override
            public void onADLoaded(List<NativeExpressADView> views) {
                // With an empty list nothing is rendered and no callback reaches the listener.
                if (views.size() > 0) {
                    views.get(0).render();
                }
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                mListener.brFeedFailed("gdt");
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                mListener.brFeedFailed("gdt");
            }

            @Override
            public void onRenderSuccess(final NativeExpressADView adView) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.removeAllViews();
                        container.addView(adView);
                        mListener.brFeedExpose("gdt");
                    }
                });
            }
        });
        // Requests a single ad; none of the listener methods above run until this load is started.
        mAdManager.loadAD(1);
    }

    private void loadKsAd(final ViewGroup container) {
        // The slot id is parsed as a long here, so for this brand mAdid must be a decimal number;
        // otherwise Long.parseLong throws NumberFormatException straight out of loadFeedAd.
        final KsScene scene = new KsScene.Builder(Long.parseLong(mAdid))
                .adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                mListener.brFeedFailed("ks");
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> feedAdList) {
                // The list is marked nullable, so both null and empty return without any listener
                // call.
                if (feedAdList == null || feedAdList.size() <= 0) {
                    return;
                }
                final KsFeedAd adView = feedAdList.get(0);
                // This path has no render step: the feed view is built from the activity and
                // attached as soon as the ad loads.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.removeAllViews();
                        container.addView(adView.getFeedView(mContext));
                        mListener.brFeedExpose("ks");
                    }
                });
                // All interaction callbacks here are empty, so clicks, dislikes and shows are not
                // passed on to the listener.
                adView.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onDislikeClicked() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdShow() {

                    }
                });
            }
        });
    }
}
