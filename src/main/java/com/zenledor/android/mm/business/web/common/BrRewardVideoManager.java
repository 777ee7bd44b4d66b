/*
 * Loads and immediately plays one rewarded video from one of three ad SDKs, chosen by a brand code
 * (1 csj, 2 gdt, 12 ks), and reports the outcome to one of two listener types. In single-ad mode
 * the caller gives an ad id and brand and calls loadRewardVideo. In list mode the constructor
 * makes a weighted random pick from a list of configs, removes it, and starts loading at once; a
 * load error moves on to another weighted pick while any positive ratio is left. On close, each
 * path reports success only if a reward was verified, and a failure otherwise. Shared state is the
 * current brand, ad id and config, plus the reward flag that the gdt and ks listeners set and
 * read.
 */
package com.zenledor.android.mm.business.web.common;

import android.app.Activity;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.zenledor.android.common.util.ToastUtil;
import com.zenledor.android.mm.business.R;
import com.zenledor.android.mm.business.core.BusinessConstants;
import com.zenledor.android.thirdparties.ad.AdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class  BrRewardVideoManager {
    private Activity mContext;
    private RewardVideoAD rewardVideoAD;

    private BrRewardVideoListener mListener;
    /**
     * Each constructor sets the other listener to null, so every callback below checks both and
     * reaches only the current mode's listener.
     */
    private BrAdRewardVideoListener mAdListener;

    private int mBrand;
    private String mAdid;

    /**
     * Remaining candidates in list mode; this is the caller's own list, shrunk in place as configs
     * are drawn.
     */
    private ArrayList<AdConfig> mAdList;
    /**
     * Config of the current attempt, passed back with every mAdListener callback.
     */
    private AdConfig mAdConfig;
    private ImageView mCloseView;

    /**
     * Last ks ad returned by a load, held from the load callback until showRewardVideoAd plays it.
     */
    private KsRewardVideoAd mRewardVideoAd;

    // shared reward flag for the GDT and KS listeners
    private Boolean mRewardVerify = false;

    /**
     * Public switches read only when a toast is about to show, so they take effect if set before
     * the ad starts playing.
     */
    public Boolean isDisplayToast = true;
    public String mToastString = "";
    public String mErrorToastString = "";

    /**
     * Stores the ad id and brand but loads nothing; loadRewardVideo must be called next. mAdList
     * stays null, but the retry path runs only when mAdListener is non-null, which this
     * constructor never sets.
     */
    public BrRewardVideoManager(Activity activity, String adid, int brand, BrRewardVideoListener listener) {
        mContext = activity;
        mListener = listener;
        mAdListener = null;

        mAdid = adid;
        mBrand = brand;
    }

    /**
     * Starts loading before returning. The list must be non-null; if it is empty, nothing loads
     * and no callback ever fires.
     */
    public BrRewardVideoManager(Activity activity, ArrayList<AdConfig> list, BrAdRewardVideoListener listener){
        mContext = activity;
        mListener = null;
        mAdListener = listener;

        mAdList = list;
        if (mAdList.size() > 0 ) {
            mAdConfig = getThisLoadAdConfig(mAdList);
            // Removing the drawn config stops a later retry from picking it again.
            mAdList.remove(mAdConfig);
            mBrand = mAdConfig.getBrand();
            mAdid = mAdConfig.getAdid();
            loadAdRewardVideo();
        }
    }

    /**
     * Weighted draw: ratios [3, 1] give allRatio 4 and nextInt(4) in 0..3; draws 0–2 go below 0
     * after subtracting 3 and return the first entry, while draw 3 reaches 0, then −1, and returns
     * the second, so the first wins 3 times in 4.
     */
    private AdConfig getThisLoadAdConfig(ArrayList<AdConfig> list) {
        AdConfig adConfig = new AdConfig();
        int allRatio = 0;
        for(int i=0; i < list.size(); i ++) {
            allRatio += list.get(i).getRatio();
        }
        if (allRatio > 0) {
            int randomIndex = new Random().nextInt(allRatio);
            for (int j=0; j < list.size(); j ++) {
                AdConfig subAdConfig = list.get(j);
                randomIndex -= subAdConfig.getRatio();

                if(randomIndex < 0) {
                    return subAdConfig;
                }
            }
        }

        // Reached only when the ratios sum to 0 or less; this blank config is not a list member,
        // so the caller's remove leaves the list unchanged.
        return adConfig;
    }

    /**
     * Expose is reported right after the load starts, before the SDK answers. Brand codes other
     * than 1, 2 and 12 start nothing and report nothing.
     */
    private void loadAdRewardVideo() {
        if (mBrand == 1) {
            loadCsjAd();
            mAdListener.brAdRewardVideoExpose("csj", mAdConfig);
        } else if (mBrand == 2) {
            loadGdtAd();
            mAdListener.brAdRewardVideoExpose("gdt", mAdConfig);
        } else if (mBrand == 12) {
            loadKsAd();
            mAdListener.brAdRewardVideoExpose("ks", mAdConfig);
        }
    }

    /**
     * Each failed load uses up one config from the list. Failure is reported only after no entry
     * with a ratio above 0 is left.
     */
    private void retryVideo() {
        // Callers reach this only after hasRatioLeft returns true, so the positive ratio sum makes
        // the draw return a real list member.
        if (mAdList.size() > 0 ) {
            mAdConfig = getThisLoadAdConfig(mAdList);
            mAdList.remove(mAdConfig);
            mBrand = mAdConfig.getBrand();
            mAdid = mAdConfig.getAdid();
            loadAdRewardVideo();
        }
    }

    /**
     * Entries with a ratio of 0 never count, matching the draw, which can never select them.
     */
    private boolean hasRatioLeft() {
        for (AdConfig adConfig : mAdList) {
            if (adConfig.getRatio() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls mListener without a null check, so it needs the single-ad constructor with a non-null
     * listener.
     */
    public  void loadRewardVideo() {
        if (mBrand == 1) {
            loadCsjAd();
            mListener.brRewardVideoExpose("csj");
        } else if (mBrand == 2) {
            loadGdtAd();
            mListener.brRewardVideoExpose("gdt");
        } else if (mBrand == 12) {
            loadKsAd();
            mListener.brRewardVideoExpose("ks");
        }
    }

    //穿山甲视频
    private void loadCsjAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdid)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(2)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        // A new native loader is created from the activity on every csj load.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("brsdk", code + "：" + message);
                // Single-ad mode shows a toast and reports failure with no retry; list mode
                // retries quietly and shows the toast and failure only when no positive ratio
                // remains.
                if (mListener != null) {
                    ToastUtil.INSTANCE.showToast("视频还未准备好，请稍后再试");
                    mListener.brRewardVideoFailed("csj", "穿山甲" + message);
                }
                if (mAdListener != null) {
                    if (hasRatioLeft()) {
                        retryVideo();
                    } else {
                        ToastUtil.INSTANCE.showToast("视频还未准备好，请稍后再试");
                        mAdListener.brAdRewardVideoFailed("csj", message, mAdConfig);
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // This listener's own flag hides the shared field, so csj reward state is per
                    // ad and the resets in the gdt and ks loaders never touch it.
                    private Boolean mRewardVerify = false;
                    @Override
                    public void onAdShow() {
                        Log.i("brsdk", "穿山甲广告开始展示");
                        showAdToast();
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        Log.i("brsdk", "穿山甲广告关闭");
                        // Success needs onRewardVerify to have reported true before the close; a
                        // close without it counts as a playback failure.
                        if (mRewardVerify) {
                            if (mListener != null) {
                                mListener.brRewardVideoClose("csj");
                            }
                            if (mAdListener != null) {
                                mAdListener.brAdRewardVideoClose("csj", mAdConfig);
                            }
                        } else {
                            showErrorToast();
                            if (mListener != null) {
                                mListener.brRewardVideoFailed("csj", "穿山甲广告播放错误");
                            }
                            if (mAdListener != null) {
                                mAdListener.brAdRewardVideoFailed("csj", "穿山甲广告播放错误", mAdConfig);
                            }
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i("brsdk", "穿山甲广告播放完成");
                    }

                    @Override
                    public void onVideoError() {
                        Log.i("brsdk", "穿山甲广告播放错误");
                        showErrorToast();
                        if (mListener != null) {
                            mListener.brRewardVideoFailed("csj", "穿山甲广告播放错误");
                        }
                        if (mAdListener != null) {
                            mAdListener.brAdRewardVideoFailed("csj", "穿山甲广告播放错误", mAdConfig);
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        mRewardVerify = rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

                // Showing is posted to the activity's UI thread, so it runs there whatever thread
                // delivered the load callback.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ad.showRewardVideoAd(mContext);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    //广点通视频
    private void loadGdtAd() {
        rewardVideoAD = new RewardVideoAD(mContext, mAdid, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // Shows only if the ad has not been shown and at least 1000 ms remain before it
                // expires, by elapsedRealtime. With expiry 50,000 and now 49,500, 49,500 < 49,000
                // is false, so it reloads, and that reload calls onADLoad again.
                if (!rewardVideoAD.hasShown()) {
                    if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - 1000) {
                        rewardVideoAD.showAD();
                    } else {
                        rewardVideoAD.loadAD();
                    }
                } else {
                    rewardVideoAD.loadAD();
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                showAdToast();
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {
                // Sets the shared flag that onADClose reads.
                mRewardVerify = true;
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {
                if (mRewardVerify) {
                    if (mListener != null) {
                        mListener.brRewardVideoClose("gdt");
                    }
                    if (mAdListener != null) {
                        mAdListener.brAdRewardVideoClose("gdt", mAdConfig);
                    }
                } else {
                    showErrorToast();
                    if (mListener != null) {
                        mListener.brRewardVideoFailed("gdt", "广点通视频播放错误，请重试");
                    }
                    if (mAdListener != null) {
                        mAdListener.brAdRewardVideoFailed("gdt", "广点通视频播放错误，请重试", mAdConfig);
                    }
                }
            }

            @Override
            public void onError(AdError adError) {
                if (mListener != null) {
                    ToastUtil.INSTANCE.showToast("视频还未准备好，请稍后再试");
                    mListener.brRewardVideoFailed("gdt", "广点通" + adError.getErrorMsg());
                }
                if (mAdListener != null) {
                    if (hasRatioLeft()) {
                        retryVideo();
                    } else {
                        ToastUtil.INSTANCE.showToast("视频还未准备好，请稍后再试");
                        mAdListener.brAdRewardVideoFailed("gdt", "广点通" + adError.getErrorMsg(), mAdConfig);
                    }
                }
            }
        });

        // The flag is reset before loading, so a reward from an earlier gdt or ks ad is not
        // counted for this one.
        mRewardVerify = false;
        rewardVideoAD.loadAD();
    }

    //快手视频
    private void loadKsAd() {
        // mAdid must parse as a long, or parseLong throws NumberFormatException before any load
        // starts.
        long posId = Long.parseLong(mAdid);
        KsScene scene = new KsScene.Builder(posId).build();
        mRewardVerify = false;
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                if (mListener != null) {
                    ToastUtil.INSTANCE.showToast("视频还未准备好，请稍后再试");
                    mListener.brRewardVideoFailed("ks", "快手错误" + s);
                }
                if (mAdListener != null) {
                    if (hasRatioLeft()) {
                        retryVideo();
                    } else {
                        ToastUtil.INSTANCE.showToast("视频还未准备好，请稍后再试");
                        mAdListener.brAdRewardVideoFailed("ks", "快手错误" + s, mAdConfig);
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                // Only the first ad is used; a null or empty list shows nothing and reports
                // nothing to either listener.
                if (list != null && list.size() > 0) {
                    mRewardVideoAd = list.get(0);
                    showRewardVideoAd(null);
                }
            }
        });
    }

    private void showRewardVideoAd(KsVideoPlayConfig config) {
        // This branch only shows a toast; neither listener is told that nothing played.
        if (mRewardVideoAd == null || !mRewardVideoAd.isAdEnable()) {
            ToastUtil.INSTANCE.showToast("视频播放错误，请重试");
        } else {
            mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {

                }

                @Override
                public void onPageDismiss() {
                    // Same rule as the other SDKs: dismissal counts as success only after
                    // onRewardVerify has set the shared flag.
                    if (mRewardVerify) {
                        if (mListener != null) {
                            mListener.brRewardVideoClose("ks");
                        }
                        if (mAdListener != null) {
                            mAdListener.brAdRewardVideoClose("ks", mAdConfig);
                        }
                    } else {
                        showErrorToast();
                        if (mListener != null) {
                            mListener.brRewardVideoFailed("ks", "快手视频播放错误");
                        }
                        if (mAdListener != null) {
                            mAdListener.brAdRewardVideoFailed("ks", "快手视频播放错误", mAdConfig);
                        }
                    }
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    showErrorToast();
                    if (mListener != null) {
                        // Only the first error code is included in the reported message.
                        mListener.brRewardVideoFailed("ks", "快手错误码" + i);
                    }
                    if (mAdListener != null) {
                        mAdListener.brAdRewardVideoFailed("ks", "快手错误码" + i, mAdConfig);
                    }
                }

                @Override
                public void onVideoPlayEnd() {

                }

                @Override
                public void onVideoPlayStart() {
                    showAdToast();
                }

                @Override
                public void onRewardVerify() {
                    mRewardVerify = true;
                }
            });
            mRewardVideoAd.showRewardVideoAd(mContext, config);
        }
    }

    private void showErrorToast() {
        // Uses the caller's error text when it is set, otherwise a fixed message.
        if (!mErrorToastString.isEmpty()) {
            ToastUtil.INSTANCE.showToast(mErrorToastString);
        } else {
            ToastUtil.INSTANCE.showToast("视频播放错误，请重试");
        }
    }

    private void showAdToast() {
        // Needs both this instance's switch and the current user's toast setting from
        // BusinessConstants.
        if (isDisplayToast && BusinessConstants.INSTANCE.getMUser().getToast()) {
            // Gives 0..99, and the test uses <, so a toastRatio of 30 matches 30 of the 100
            // values and a ratio of 0 never matches.
            int toastRandom = new Random().nextInt(100);
            String newToastString = "观看完整视频即可获得翻倍奖励";
            JSONObject toastObject;
            // The common config holds a JSON string whose toastRatio is the chance, in percent, of
            // the alternative message. A parse failure or a missing key throws JSONException,
            // which is caught, so the default text stays.
            String toastStr = BusinessConstants.INSTANCE.getConfig().getCommon().getToast();
            try {
                toastObject = new JSONObject(toastStr);
                if (toastRandom < toastObject.getInt("toastRatio")) {
                    newToastString = "点击下载即可获得翻倍奖励";
                    if (!TextUtils.isEmpty(mToastString)) {
                        newToastString = mToastString;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Uses the current top activity rather than mContext, since the SDK's own player
            // screen may be on top.
            Toast toast = Toast.makeText(ActivityUtils.getTopActivity(), newToastString, Toast.LENGTH_LONG);
            // With no custom text, whichever message was chosen is shown. With custom text, a
            // toast appears only when the ratio branch picked it: for toastRatio 30 and a draw of
            // 45 the default text is chosen, it doesn't match, and nothing shows.
            if (TextUtils.isEmpty(mToastString)) {
                toast.show();
            } else if (newToastString.equals(mToastString)) {
                toast.show();
            }
        }
    }

    private void addClose() {
        // Builds a hidden 60×60 close image on the top activity, placed 120 px in from the right
        // edge and 160 px down; a 1080 px wide screen gives x = 960.
        mCloseView = new ImageView(ActivityUtils.getTopActivity());
        mCloseView.setVisibility(View.GONE);

        mCloseView.setBackgroundResource(R.drawable.popup_reword_btn_close3);
        mCloseView.setX(ScreenUtils.getScreenWidth()- 120);
        mCloseView.setY(160);

        // addContentView layers the view over the activity's existing content instead of replacing
        // it.
        ActivityUtils.getTopActivity().addContentView(mCloseView, new ViewGroup.LayoutParams(60, 60));
    }
}
