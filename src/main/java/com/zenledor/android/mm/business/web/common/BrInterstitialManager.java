/*
 * Loads an interstitial ad from one of two SDKs, chosen by an integer brand code, and shows it
 * over the activity as soon as it is ready. loadInterstitialAd hands off to a private loader. That
 * loader reports close, exposure and failure to the listener under the brand string "csj" or
 * "gdt". The csj path sizes its express view from the screen width with getAppScreenWidth and
 * px2dp. The gdt path keeps its ad in a field so that its receive callback can show it.
 */
package com.zenledor.android.mm.business.web.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class BrInterstitialManager {

    private String mAdid;
    /**
     * Only 1 and 2 are handled; any other value makes loadInterstitialAd do nothing and call no
     * listener method.
     */
    private int mBrand;
    private Activity mContext;
    private BrInterstitialListener mListener;
    /**
     * Holds the current gdt ad so onADReceive can show it; each loadGdtAd call replaces it.
     */
    private UnifiedInterstitialAD interactionAd;

    public BrInterstitialManager(Activity activity, String adid, int brand, BrInterstitialListener listener) {
        mContext = activity;
        mListener = listener;
        mAdid = adid;
        mBrand = brand;
    }

    public void loadInterstitialAd() {
        if (mBrand == 1) {
            loadCsjAd();
        } else if (mBrand == 2) {
            loadGdtAd();
        }
    }

    private void loadCsjAd() {
        // Requests a view 80% of the screen width, converted to dp, with a 2:3 width-to-height
        // ratio; e.g. 1080 px at density 3 gives 864 px, 864/3+0.5=288.5, truncated to 288 dp
        // wide, and 288/2*3=432 dp high.
        float allWidth = px2dp((float) (getAppScreenWidth() * 0.8));
        float allHeight = allWidth / 2 * 3;
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdid)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setExpressViewAcceptedSize(allWidth, allHeight)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mListener.brInterstitialFailed("csj");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result returns silently, with no failure callback.
                if (ads.size() <= 0) {
                    return;
                }
                // Two ads are requested, but only the first is rendered and shown.
                final TTNativeExpressAd mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdDismiss() {
                        mListener.brInterstitialClose("csj");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        mListener.brInterstitialExpose("csj");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        mListener.brInterstitialFailed("csj");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The interstitial is shown only after rendering succeeds; exposure then
                        // comes from onAdShow and closing from onAdDismiss.
                        mTTAd.showInteractionExpressAd(mContext);
                    }

                });
                mTTAd.render();
            }
        });
    }

    private void loadGdtAd() {
        // The field must be assigned before loadAD runs, because onADReceive reads interactionAd
        // to show it.
        interactionAd = new UnifiedInterstitialAD(mContext, mAdid, new UnifiedInterstitialADListener() {
            @Override
            public void onADClosed() {
                mListener.brInterstitialClose("gdt");
            }

            @Override
            public void onADExposure() {
                mListener.brInterstitialExpose("gdt");
            }

            @Override
            public void onADReceive() {
                // Shows the ad at once on receipt, so it appears as soon as it loads rather than
                // when the caller chooses.
                interactionAd.show(mContext);
            }

            @Override
            public void onNoAD(AdError adError) {
                mListener.brInterstitialFailed("gdt");
            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onVideoCached() {

            }
        });
        // Starts the request; the listener above then receives onADReceive or onNoAD.
        interactionAd.loadAD();
    }

    /**
     * Returns the default display's width in pixels, or -1 when no WindowManager is available; at
     * density 3, -1 leads loadCsjAd to px2dp(-0.8), which is 0 dp.
     */
    public int getAppScreenWidth() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * Converts pixels to dp using the system-wide density from Resources.getSystem(), not the
     * activity's; adding 0.5 makes the cast round positive values, e.g. 100 px at density 3 gives
     * 33.33+0.5, truncated to 33.
     */
    public int px2dp(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
