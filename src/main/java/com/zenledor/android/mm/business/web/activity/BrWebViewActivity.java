/*
 * Hosts a DSBridge web page whose address comes from the launching Intent, and links that page to
 * native reward dialogs and to rewarded-video and interstitial ads. The page calls methods on
 * BrJsApi, which parse its payload, store it in activity fields (lottery, phone and walk beans,
 * the phone prize array, several flags) and open a BrRewardDialog on the UI thread. Taps in that
 * dialog come back through onRewardClickListener, which either starts a rewarded video through
 * initVideo or calls a named JavaScript handler. Video close and failure come back through the
 * BrRewardVideoListener methods, which pick the JavaScript callback from keywords in the loaded
 * url and from those flags. Ad slots are chosen by location id with a weighted random draw, and
 * each closed ad is reported with a POST through BrRequest.
 */
package com.zenledor.android.mm.business.web.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.BarUtils;
import com.google.gson.Gson;
import com.zenledor.android.mm.business.R;
import com.zenledor.android.mm.business.core.BusinessConstants;
import com.zenledor.android.mm.business.web.bean.BrLotteryBean;
import com.zenledor.android.mm.business.web.bean.BrPhoneBean;
import com.zenledor.android.mm.business.web.bean.BrScratchBean;
import com.zenledor.android.mm.business.web.bean.BrWalkBean;
import com.zenledor.android.mm.business.web.common.BrInterstitialListener;
import com.zenledor.android.mm.business.web.common.BrInterstitialManager;
import com.zenledor.android.mm.business.web.common.BrRewardVideoListener;
import com.zenledor.android.mm.business.web.common.BrRewardVideoManager;
import com.zenledor.android.mm.business.web.request.BrRequest;
import com.zenledor.android.mm.business.web.utils.BrToastUtil;
import com.zenledor.android.mm.business.web.view.BrRewardDialog;
import com.zenledor.android.thirdparties.ad.AdConfig;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

/**
 * The activity is both the dialog listener and the rewarded-video listener, so every dialog tap
 * and video result lands in this class and shares its fields.
 */
public class BrWebViewActivity extends Activity implements BrRewardDialog.BrRewardDialogListener,
        BrRewardVideoListener {

    /**
     * DSBridge view; callHandler on it invokes a handler registered by the page, by name, with the
     * given arguments.
     */
    private DWebView mWebView;
    /**
     * Taken from the "url" extra and used as the page-type switch: code checks contains("lotto"),
     * "wheel", "phone" and "walk" in that order, so the first keyword found decides the branch.
     */
    private String url;
    private String title;
    private String picUrl;
    /**
     * Shows load progress; hidden at 100 percent by MyWebChromeClient.
     */
    private ProgressBar mMyProgressBar;
    /**
     * Set by wheelFetchPrize; its isIsBonus flag decides between the wheel and wheel-bonus
     * callbacks when the video closes or the dialog is tapped.
     */
    private BrLotteryBean mLotteryBean;
    /**
     * First prize of the phone page's prizes array; mPhoneBean2 holds the second when the array
     * has two entries.
     */
    private BrPhoneBean mPhoneBean;
    private BrPhoneBean mPhoneBean2;
    private FrameLayout mBackFl;
    /**
     * The dialog most recently opened; each fetch method replaces it with a new one, and the
     * double-result methods and the fourth-walk video close act on whichever is current.
     */
    private BrRewardDialog mDialog;
    /**
     * isDouble and isBubble come from the phoneFetchPrize payload and only choose how a
     * single-prize dialog is filled.
     */
    private boolean isDouble;
    private boolean isBubble;
    /**
     * Set by phoneVideo before the ad loads and cleared when the video closes or fails; while
     * true, initVideo picks slot 130 or 131 and the result goes to phoneVideoCb instead of
     * phoneFetchPrizeVideoCb.
     */
    private boolean isPhoneVideo;
    /**
     * Set by walkExchangeVideo; routes the next video close to walkExchangeVideoCb and is cleared
     * there.
     */
    private boolean isWalkVideo;
    /**
     * Set by walkFourthDialog; cleared either when the video closes (walkFourthDialogCb) or when
     * the dialog's other button is tapped (walkFourthDialogCloseCb).
     */
    private boolean isWalkFourVideo;
    /**
     * cbName sent by phoneVideo; if it contains "Bubble" the slot is 130 and localId 8, otherwise
     * 131 and localId 7, and it is echoed back in phoneVideoCb.
     */
    private String mCbName;
    /**
     * Prizes array from phoneFetchPrize; its length (1 or 2) picks the single or two-prize fill
     * and doubling, and its string form is sent back in the phone prize video callbacks.
     */
    private JSONArray mPhoneArray;
    /**
     * Walk prize data; its tag decides the dialog variant and whether a doubling callback is sent
     * after the video.
     */
    private BrWalkBean mWalkBean;
    /**
     * Slot chosen by the latest initVideo call, used for the report after the video closes;
     * interstitials do not change it.
     */
    private AdConfig mAdConfig;

    /**
     * initWebView runs before getUrl so settings, the chrome client and the JS object are attached
     * before the page is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.br_activity_webview);
        mWebView = findViewById(R.id.webview);
        initWebView();
        getUrl();
        // White status bar with light mode so the status icons are drawn dark.
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_ffffff));
        BarUtils.setStatusBarLightMode(this, true);
    }

    /**
     * Configures the view and registers the native bridge object; must run before any loadUrl.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        mMyProgressBar = findViewById(R.id.myProgressBar);
        WebSettings webSettings = mWebView.getSettings();
        // Remote debugging of the page is enabled only when the app is built debuggable.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes each load go to the network instead of using cached content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");

        mWebView.setWebChromeClient(new MyWebChromeClient());
        // A null namespace registers BrJsApi in the bridge's default namespace, so the page calls
        // its methods by bare name.
        mWebView.addJavascriptObject(new BrJsApi(), null);
    }

    /**
     * Exposure needs no action here.
     */
    @Override
    public void brRewardVideoExpose(String brand) {
    }

    /**
     * Called when a rewarded video closes; tells the page the video finished and then reports the
     * view. Example: on a phone page after phoneVideo with cbName "redBubble", localId becomes 8
     * and phoneVideoCb receives {success:true, cbName:"redBubble"}; on a walk page with tag 2 and
     * no flags set, walkFetchPrizeVideoCb receives {double:true, tag:2} and localId is 6.
     */
    @Override
    public void brRewardVideoClose(String brand) {
        // localId reported together with the ad record
        int localId = 0;
        if (url.contains("lotto")) {
            localId = 4;
            JSONObject data = new JSONObject();
            try {
                data.put("double", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mWebView.callHandler("lottoFetchPrizeVideoCb", new JSONObject[]{data});
        } else if (url.contains("wheel")) {
            localId = 2;
            // Relies on mLotteryBean having been set by an earlier wheelFetchPrize call.
            if (mLotteryBean.isIsBonus()) {
                JSONObject data = new JSONObject();
                try {
                    data.put("double", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.callHandler("wheelBonusFetchPrizeVideoCb", new JSONObject[]{data});
            } else {
                JSONObject data = new JSONObject();
                try {
                    data.put("double", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.callHandler("wheelFetchPrizeVideoCb", new JSONObject[]{data});
            }
        } else if (url.contains("phone")) {
            if (isPhoneVideo) {
                // Cleared before the callback so the next video close on this page is treated as
                // prize doubling.
                isPhoneVideo = false;
                JSONObject data = new JSONObject();
                localId = mCbName.contains("Bubble") ? 8 : 7;
                try {
                    data.put("success", true);
                    data.put("cbName", mCbName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.callHandler("phoneVideoCb", new JSONObject[]{data});
            } else {
                localId = 9;
                JSONObject data = new JSONObject();
                try {
                    data.put("double", true);
                    data.put("prizes", mPhoneArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.callHandler("phoneFetchPrizeVideoCb", new JSONObject[]{data});
            }
        } else if (url.contains("walk")) {
            localId = 6;
            // The fourth-dialog flag is checked before the exchange flag; the dialog opened by
            // walkFourthDialog is dismissed before the page is told.
            if (isWalkFourVideo) {
                isWalkFourVideo = false;
                JSONObject data = new JSONObject();
                try {
                    data.put("success", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mDialog.dismiss();
                mWebView.callHandler("walkFourthDialogCb", new JSONObject[]{data});
            } else if (isWalkVideo) {
                isWalkVideo = false;
                JSONObject data = new JSONObject();
                try {
                    data.put("success", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.callHandler("walkExchangeVideoCb", new JSONObject[]{data});
            } else {
                // Only tags 1 to 3 get a doubling callback; tags 0 and 4 were shown without a
                // double option in walkFetchPrize.
                if (mWalkBean.getTag() >= 1 && mWalkBean.getTag() < 4) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("double", true);
                        data.put("tag", mWalkBean.getTag());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mWebView.callHandler("walkFetchPrizeVideoCb", new JSONObject[]{data});
                }
            }
        }
        // Reports the closed ad with its code id and the localId chosen above; the response is not
        // passed to the page because the handler is null.
        if (mAdConfig != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("codeId", mAdConfig.getAdid());
                data.put("localId", localId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BrRequest.sendRequest("POST", "AdsenseMediaRecords/loadAdsense.json", data, null, this);
        }
    }

    /**
     * Only phone pages get a reply on failure; for other page types nothing is sent to the page.
     */
    @Override
    public void brRewardVideoFailed(String brand, String msg) {
        if (url.contains("phone")) {
            if (isPhoneVideo) {
                isPhoneVideo = false;
                JSONObject data = new JSONObject();
                try {
                    // The phone video path still reports success true on failure, so the page
                    // continues as if the video had been watched.
                    data.put("success", true);
                    data.put("cbName", mCbName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.callHandler("phoneVideoCb", new JSONObject[]{data});
            } else {
                JSONObject data = new JSONObject();
                try {
                    // The prize path reports double false so the page grants the plain prize.
                    data.put("double", false);
                    data.put("prizes", mPhoneArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.callHandler("phoneFetchPrizeVideoCb", new JSONObject[]{data});
            }
        }
    }

    /**
     * Receives the dialog's button text; "奖励翻倍" exactly or any text containing "看视频" starts a
     * rewarded video, and any other text calls the page's plain prize callback for the current
     * page type.
     */
    @Override
    public void onRewardClickListener(String content) {
        String name = "";
        if (content.equals("奖励翻倍") || content.contains("看视频")) {
            initVideo();
        } else {
            if (url.contains("lotto")) {
                name = "lottoFetchPrizeCb";
            } else if (url.contains("wheel")) {
                if (mLotteryBean.isIsBonus()) {
                    name = "wheelBonusFetchPrizeCb";
                } else {
                    name = "wheelFetchPrizeCb";
                }
            } else if (url.contains("phone")) {
                name = "phoneFetchPrizeCb";
            } else if (url.contains("walk")) {
                // Tapping the non-video button of the fourth walk dialog clears the flag, so a
                // later video close is not sent to walkFourthDialogCb.
                if (isWalkFourVideo) {
                    name = "walkFourthDialogCloseCb";
                    isWalkFourVideo = false;
                } else {
                    name = "walkFetchPrizeCb";
                }
            }
            // The page's return value is ignored.
            mWebView.callHandler(name, new OnReturnValue<JSONObject>() {
                @Override
                public void onValue(JSONObject retValue) {
                }
            });
        }
    }

    /**
     * Maps the page type to an ad location, filters the configured adsense list to that location,
     * picks one slot by weight and loads a rewarded video with this activity as listener. Example:
     * a phone page with isPhoneVideo true and cbName without "Bubble" uses location 131. If no
     * slot matches, nothing loads and no video callback follows.
     */
    private void initVideo() {
        // ad placement for the current page
        int location = 122;
        if (url.contains("lotto")) {
            location = 122;
        } else if (url.contains("wheel")) {
            location = 124;
        } else if (url.contains("phone")) {
            if (isPhoneVideo) {
                if (mCbName.contains("Bubble")) {
                    location = 130;
                } else {
                    location = 131;
                }
            } else {
                location = 129;
            }
        } else if (url.contains("walk")) {
            location = 128;
        }
        ArrayList<AdConfig> adConfigs = new ArrayList<>();
        for (int i = 0; i < BusinessConstants.INSTANCE.getAdsense().size(); i++) {
            AdConfig config = BusinessConstants.INSTANCE.getAdsense().get(i);
            if (config.getLocation() == location) {
                adConfigs.add(config);
            }
        }
        if (adConfigs.size() > 0) {
            AdConfig adConfig = getThisLoadAdConfig(adConfigs);
            // Kept so brRewardVideoClose can report this slot's ad id.
            mAdConfig = adConfig;
            BrRewardVideoManager manager = new BrRewardVideoManager(this, adConfig.getAdid(), adConfig.getBrand(), BrWebViewActivity.this);
            // Turns off the manager's isDisplayToast flag for the two phone video slots only.
            if (location == 130 || location == 131) {
                manager.isDisplayToast = false;
            }
            manager.loadRewardVideo();
        }
    }

    /**
     * Weighted random choice: a number in [0, sum of ratios) is reduced by each ratio in turn and
     * the slot that takes it below zero wins. Example: ratios 3 and 1 give sum 4; draws 0, 1, 2
     * end negative at the first slot (3 in 4), draw 3 reaches 0 there and -1 at the second.
     */
    private AdConfig getThisLoadAdConfig(ArrayList<AdConfig> adConfigs) {
        AdConfig config = new AdConfig();
        int sumRatio = 0;
        for (int i = 0; i < adConfigs.size(); i++) {
            AdConfig adConfig = adConfigs.get(i);
            sumRatio = sumRatio + adConfig.getRatio();
        }
        // Guards nextInt, which needs a positive bound.
        if (sumRatio > 0) {
            int looprandom = new Random().nextInt(sumRatio);
            for (int i = 0; i < adConfigs.size(); i++) {
                AdConfig adConfig = adConfigs.get(i);
                int thisRatio = adConfig.getRatio();
                looprandom = looprandom - thisRatio;
                if (looprandom < 0) {
                    return adConfig;
                }
            }
        }
        // Returned when all ratios are zero: a blank AdConfig whose ad id and brand are whatever
        // its defaults are.
        return config;
    }

    /**
     * Drives the progress bar and intercepts confirm dialogs raised by the page.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; below that it is made visible again if needed and updated.
            if (newProgress == 100) {
                mMyProgressBar.setVisibility(View.INVISIBLE);
            } else {
                if (View.INVISIBLE == mMyProgressBar.getVisibility()) {
                    mMyProgressBar.setVisibility(View.VISIBLE);
                }
                mMyProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * Confirm messages starting with "#js_invoke#" or "#js_on#" are confirmed at once and
         * consumed, so no dialog appears; the substring offsets 11 and 7 are those prefix lengths.
         * Other messages get the default behavior.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Log.i("BrWebView", "onJsConfirm(), url: " + url + " message: " + message);
            if (message == null) {
                return super.onJsConfirm(view, url, message, result);
            }
            if (message.startsWith("#js_invoke#")) {
                String paramBlock = message.substring(11);
                if (result != null) {
                    result.confirm();
                }
                return true;
            } else if (message.startsWith("#js_on#")) {
                String paramBlock = message.substring(7);
                if (result != null) {
                    result.confirm();
                }
                return true;
            } else {
                return super.onJsConfirm(view, url, message, result);
            }
        }

        /**
         * The shorter overloads pass empty strings on to the three-argument form.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            this.openFileChooser(valueCallback, acceptType, "");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            this.openFileChooser(valueCallback, "", "");
        }

        /**
         * Opens a system chooser for openable content with startActivity, so no result comes back
         * to this activity.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivity(Intent.createChooser(intent, "Title"));
        }
    }

    /**
     * Methods marked JavascriptInterface are called from the page on a WebView background thread,
     * which is why each UI change is posted with runOnUiThread; methods taking a CompletionHandler
     * answer the page asynchronously.
     */
    public class BrJsApi {
        @JavascriptInterface
        public void vcBack(Object msg) {
            // Closes the page whatever msg holds.
            finish();
        }

        @JavascriptInterface
        public void sendWebRequest(Object msg, CompletionHandler<JSONObject> handler) {
            if (msg != null) {
                JSONObject map = (JSONObject) msg;
                try {
                    String method = map.getString("method");
                    JSONObject param = map.getJSONObject("param");
                    // This local url is the request path and hides the page-url field inside this
                    // method.
                    String url = map.getString("url");
                    BrRequest.sendRequest(method, url, param, handler, BrWebViewActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void lottoPopFetchPrize(final Object msg) {
            if (msg != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The payload is parsed with Gson from its string form; the dialog is
                        // shown before being filled.
                        BrScratchBean scratchBean = new Gson().fromJson(msg.toString(), BrScratchBean.class);
                        mDialog = new BrRewardDialog(BrWebViewActivity.this);
                        mDialog.setListener(BrWebViewActivity.this);
                        mDialog.show();
                        mDialog.fillScratchData(scratchBean);
                    }
                });
            }
        }

        @JavascriptInterface
        public void lottoFetchPrizeDoubleResult(Object msg) {
            if (msg != null) {
                JSONObject map = (JSONObject) msg;
                try {
                    boolean success = map.getBoolean("success");
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.fillScratchDouble();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BrToastUtil.showLongToast("翻倍失败，请重试", BrWebViewActivity.this);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void lottoInterstitial(Object msg) {
            if (msg != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<AdConfig> adConfigs = new ArrayList<>();
                        for (int i = 0; i < BusinessConstants.INSTANCE.getAdsense().size(); i++) {
                            AdConfig config = BusinessConstants.INSTANCE.getAdsense().get(i);
                            if (config.getLocation() == 123) {
                                adConfigs.add(config);
                            }
                        }
                        if (adConfigs.size() > 0) {
                            final AdConfig adConfig = getThisLoadAdConfig(adConfigs);
                            new BrInterstitialManager(BrWebViewActivity.this, adConfig.getAdid(), adConfig.getBrand(), new BrInterstitialListener() {
                                @Override
                                public void brInterstitialExpose(String brand) {

                                }

                                @Override
                                public void brInterstitialFailed(String msg) {

                                }

                                @Override
                                public void brInterstitialClose(String brand) {
                                    JSONObject data = new JSONObject();
                                    try {
                                        data.put("codeId", adConfig.getAdid());
                                        data.put("localId", "5");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    BrRequest.sendRequest("POST", "AdsenseMediaRecords/loadAdsense.json", data, null, BrWebViewActivity.this);
                                }
                            }).loadInterstitialAd();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void wheelFetchPrize(final Object msg) {
            if (msg != null) {
                // Stored on the bridge thread before any UI work so later callbacks can read
                // isIsBonus.
                mLotteryBean = new Gson().fromJson(msg.toString(), BrLotteryBean.class);
                if (mLotteryBean.isIsBonus()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog = new BrRewardDialog(BrWebViewActivity.this);
                            mDialog.setListener(BrWebViewActivity.this);
                            mDialog.show();
                            mDialog.fillLotteryData(mLotteryBean);
                        }
                    });
                } else {
                    if (mLotteryBean.getIsPrize() == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog = new BrRewardDialog(BrWebViewActivity.this);
                                mDialog.setListener(BrWebViewActivity.this);
                                mDialog.show();
                                mDialog.fillLotteryData(mLotteryBean);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<AdConfig> adConfigs = new ArrayList<>();
                                for (int i = 0; i < BusinessConstants.INSTANCE.getAdsense().size(); i++) {
                                    AdConfig config = BusinessConstants.INSTANCE.getAdsense().get(i);
                                    if (config.getLocation() == 125) {
                                        adConfigs.add(config);
                                    }
                                }
                                if (adConfigs.size() > 0) {
                                    final AdConfig adConfig = getThisLoadAdConfig(adConfigs);
                                    new BrInterstitialManager(BrWebViewActivity.this, adConfig.getAdid(), adConfig.getBrand(), new BrInterstitialListener() {
                                        @Override
                                        public void brInterstitialExpose(String brand) {
                                        }

                                        @Override
                                        public void brInterstitialFailed(String msg) {
                                            // On failure the page is still told to continue with
                                            // wheelFetchPrizeCb, but no report is sent.
                                            if (url.contains("wheel")) {
                                                mWebView.callHandler("wheelFetchPrizeCb", new OnReturnValue<JSONObject>() {
                                                    @Override
                                                    public void onValue(JSONObject retValue) {
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void brInterstitialClose(String brand) {
                                            // Closing the interstitial continues the page and
                                            // reports it with localId "3"; if no slot exists for
                                            // location 125, neither callback runs and the page
                                            // gets no answer.
                                            if (url.contains("wheel")) {
                                                mWebView.callHandler("wheelFetchPrizeCb", new OnReturnValue<JSONObject>() {
                                                    @Override
                                                    public void onValue(JSONObject retValue) {
                                                    }
                                                });
                                                JSONObject data = new JSONObject();
                                                try {
                                                    data.put("codeId", adConfig.getAdid());
                                                    data.put("localId", "3");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                BrRequest.sendRequest("POST", "AdsenseMediaRecords/loadAdsense.json", data, null, BrWebViewActivity.this);
                                            }
                                        }
                                    }).loadInterstitialAd();
                                }
                            }
                        });
                    }
                }
            }
        }

        @JavascriptInterface
        public void wheelFetchPrizeDoubleResult(Object msg) {
            if (msg != null) {
                JSONObject map = (JSONObject) msg;
                try {
                    boolean success = map.getBoolean("success");
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.fillLotteryDouble();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BrToastUtil.showLongToast("翻倍失败，请重试", BrWebViewActivity.this);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void phoneFetchPrize(Object msg) {
            if (msg != null) {
                JSONObject map = (JSONObject) msg;
                try {
                    mPhoneArray = map.getJSONArray("prizes");
                    isDouble = map.getBoolean("isDouble");
                    isBubble = map.getBoolean("isBubble");
                    if (mPhoneArray.length() == 1) {
                        mPhoneBean = new Gson().fromJson(mPhoneArray.get(0).toString(), BrPhoneBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog = new BrRewardDialog(BrWebViewActivity.this);
                                mDialog.setListener(BrWebViewActivity.this);
                                mDialog.show();
                                if (isBubble) {
                                    mDialog.fillPhoneDataNoDouble(mPhoneBean);
                                } else {
                                    if (isDouble) {
                                        mDialog.fillPhoneData(mPhoneBean);
                                    } else {
                                        mDialog.fillPhoneDataNoDouble(mPhoneBean);
                                    }
                                }
                            }
                        });
                    } else if (mPhoneArray.length() == 2) {
                        mPhoneBean = new Gson().fromJson(mPhoneArray.get(0).toString(), BrPhoneBean.class);
                        mPhoneBean2 = new Gson().fromJson(mPhoneArray.get(1).toString(), BrPhoneBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog = new BrRewardDialog(BrWebViewActivity.this);
                                mDialog.setListener(BrWebViewActivity.this);
                                mDialog.show();
                                mDialog.fillPhoneTwoData(mPhoneBean, mPhoneBean2);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void phoneFetchPrizeDoubleResult(Object msg) {
            if (msg != null) {
                JSONObject map = (JSONObject) msg;
                try {
                    boolean success = map.getBoolean("success");
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The stored array length chooses the single or two-prize
                                // doubling, matching the dialog opened in phoneFetchPrize.
                                if (mPhoneArray.length() == 1) {
                                    mDialog.fillPhoneDouble();
                                } else if (mPhoneArray.length() == 2) {
                                    mDialog.fillPhoneTwoDouble();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BrToastUtil.showLongToast("翻倍失败，请重试", BrWebViewActivity.this);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void phoneVideo(Object msg, CompletionHandler<JSONObject> handler) {
            if (msg != null) {
                isPhoneVideo = true;
                JSONObject data = (JSONObject) msg;
                try {
                    mCbName = data.getString("cbName");
                    initVideo();
                    handler.complete(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void walkFetchPrize(final Object msg) {
            if (msg != null) {
                mWalkBean = new Gson().fromJson(msg.toString(), BrWalkBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog = new BrRewardDialog(BrWebViewActivity.this);
                        mDialog.setListener(BrWebViewActivity.this);
                        mDialog.show();
                        if (mWalkBean.getTag() == 0 || mWalkBean.getTag() == 4) {
                            mDialog.fillWalkDataNoDouble(mWalkBean);
                        } else {
                            mDialog.fillWalkData(mWalkBean);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void walkFetchPrizeDoubleResult(Object msg) {
            if (msg != null) {
                JSONObject map = (JSONObject) msg;
                try {
                    boolean success = map.getBoolean("success");
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.fillWalkDouble();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BrToastUtil.showLongToast("翻倍失败，请重试", BrWebViewActivity.this);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void walkExchangeVideo(Object msg) {
            if (msg != null) {
                initVideo();
                isWalkVideo = true;
            }
        }

        @JavascriptInterface
        public void walkFourthDialog(Object msg) {
            if (msg != null) {
                isWalkFourVideo = true;
                mWalkBean = new Gson().fromJson(msg.toString(), BrWalkBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog = new BrRewardDialog(BrWebViewActivity.this);
                        mDialog.setListener(BrWebViewActivity.this);
                        mDialog.show();
                        mDialog.fillWalkDataVideo(mWalkBean);
                    }
                });
            }
        }

        @JavascriptInterface
        public void walkRules(Object msg) {
            if (msg != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(BrWebViewActivity.this);
                builder.setMessage("1、每天同步计步器的运动步数，步数可以兑换奖励\n" +
                        "2、当日50000步内的步数（含50000步）均可兑换奖励，超过5万步则不再进行兑换。当日步数每天24:00清零，当日步兑换则失效。\n" +
                        "3、每天会根据用户步数以及使用应用的频次和时长，产生额外的奖励，点击金币即可领取。\n" +
                        "4、为了准确地获取到运动步数，建议：\n" +
                        "①运动时保持APP在后台处于运行状态，以便于精准计步，否则可能会导致计步统计不准确。\n" +
                        "②每天运动后，记得再次打开APP进入走路赚活动页，以完成最新步数的刷新，否则可能会漏掉部分步数。");
                builder.setTitle("活动规则");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                    }
                });
            }
        }
    }

    private void openUrlWithBrowser(String url) {
        try {
            if (url.startsWith("www")) {
                url = "http://" + url;
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }


    /**
     * Reads the "url" and "title" extras, defaulting to empty strings; without extras both stay
     * null and no page is loaded.
     */
    private void getUrl() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url", "");
            title = bundle.getString("title", "");
        }
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        if (!TextUtils.isEmpty(title)) {
        }
    }

    /**
     * Goes back in the page history first, and leaves the activity only when there is none.
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Consumes the back key while the page has history, so the key steps back in the page rather
     * than closing the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
