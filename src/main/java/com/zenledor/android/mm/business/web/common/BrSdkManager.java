/*
 * Sets up the host app's ad SDK and coin service, and opens the coin web pages. initBrSdk records
 * the device id in GeneralConst, then posts a signed JSON body to the getToken endpoint. On code 0
 * it stores the returned token both in GeneralConst.mToken and in preferences, where BrRequest
 * reads it back, so it should finish before other coin requests are sent. Each open*Page method
 * launches BrWebViewActivity with a "url" extra naming one hash route of the same hosted page. Ad
 * slot ids passed to setCsjAdid live in GeneralConst static fields.
 */
package com.zenledor.android.mm.business.web.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zenledor.android.mm.business.web.activity.BrWebViewActivity;
import com.zenledor.android.mm.business.web.utils.BrMd5Util;
import com.zenledor.android.mm.business.web.utils.BrPreferenceUtil;
import com.zenledor.android.mm.business.web.utils.BrToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class BrSdkManager {

    private static BrSdkManager instance;

    /**
     * Lazy singleton: the first call creates the instance and every later call returns that same
     * object.
     */
    public static BrSdkManager getInstance() {
        if (instance == null) {
            instance = new BrSdkManager();
        }
        return instance;
    }

    /**
     * @param context Activity对象
     * @param csjId   穿山甲广告id
     * @param gdtId   广点通广告id
     */
    public void initAdSdk(Context context, String csjId, String gdtId) {
        // The TTAdSdk is initialised with csjId first, and gdtId is handed to initGdtSdk
        // afterwards.
        initCsjSdk(context, csjId);
        initGdtSdk(context, gdtId);
    }

    /**
     * @param padId 信息流
     * @param paId  插屏
     * @param pvId  激励视频
     */
    public void setCsjAdid(String padId, String paId, String pvId) {
        // Overwrites the shared static ad slot ids, so a later call replaces the ids set by an
        // earlier one.
        GeneralConst.CSJ_FEED_ID = padId;
        GeneralConst.CSJ_INTER_ID = paId;
        GeneralConst.CSJ_REWARD_VIDEO_ID = pvId;
    }

    /**
     * Hands context and csjId straight to TTAdSdk.init, with the builder options explained inline.
     */
    private void initCsjSdk(Context context, String csjId) {
        //穿山甲广告初始化
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(csjId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .titleBarTheme(1) //落地页主题
                .allowShowNotify(true) //允许SDK展示通知栏提示
                .debug(true) //是否打印debug日志
                .directDownloadNetworkType(4)//允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程
                .asyncInit(true)// 设置SDK支持并发初始化
                .build());
    }


    private void initGdtSdk(Context context, String gdtId) {

    }


    /**
     * Builds "k1=v1&k2=v2&...&key=<communityId>" with keys in case-sensitive ascending TreeSet
     * order, skipping "sign" and "appList" in any letter case, then returns the uppercase MD5 hex.
     * For example, {uid=7, os=2} with communityId K hashes "os=2&uid=7&key=K".
     */
    private String generateSign(Map paramsMap, String communityId) {
        TreeSet<String> treeSet = new TreeSet<>(paramsMap.keySet());
        StringBuilder paramsUrl = new StringBuilder();

        for (String key : treeSet) {

            if ("sign".equalsIgnoreCase(key)) {
                continue;
            }
            if ("appList".equalsIgnoreCase(key)) {
                continue;
            }
            paramsUrl.append(key).append("=");
            paramsUrl.append(paramsMap.get(key));
            paramsUrl.append("&");
        }
        // The secret goes last as "key=", outside the sorted order, so changing its position
        // changes every signature.
        paramsUrl.append("key=").append(communityId);

        return BrMd5Util.encodeByMD5(paramsUrl.toString()).toUpperCase();
    }


    /**
     * Every value is stringified with String.valueOf, so a nested object becomes its JSON text and
     * a JSON null becomes "null". The map is unordered, and generateSign sorts the keys itself.
     */
    private HashMap<String, String> toHashMap(String jsonString) {
        HashMap<String, String> data = new HashMap<>();
        // 将json字符串转换成jsonObject
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 得到每个key多对应的value的值
        Iterator it = jsonObject.keys();
        while (it.hasNext()) {
            String key = String.valueOf(it.next());
            String value = null;
            try {
                value = String.valueOf(jsonObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            data.put(key, value);
        }
        return data;
    }

    public void initBrSdk(Context context, String mediaId, String appId, String key, String uid, String deviceId) {

        // Stored before the request is sent, so BrRequest's nonce uses this device id even if the
        // token fetch fails.
        GeneralConst.DEVICE_ID = deviceId;
        // Unix time in whole seconds, sent as a string.
        long currentSeconds = System.currentTimeMillis() / 1000;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("media_id", mediaId);
            jsonObject.put("app_id", appId);
            jsonObject.put("uid", uid);
            jsonObject.put("os", "2");
            jsonObject.put("dev_code", deviceId);
            jsonObject.put("time", String.valueOf(currentSeconds));
            // The sign covers only the six fields already put; it is added afterwards, so it is
            // not part of its own input. The sorted string is
            // "app_id=A&dev_code=D&media_id=M&os=2&time=T&uid=U&key=<key>".
            String sign = generateSign(toHashMap(jsonObject.toString()), key);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts the signed object as a JSON body to BASE_URL + "CoinUsers/getToken.json".
        OkHttpUtils
                .postString()
                .url(GeneralConst.BASE_URL + "CoinUsers/getToken" + ".json")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows the exception message as a toast and leaves any
                        // earlier token in place.
                        BrToastUtil.showLongToast(e.getLocalizedMessage(), context);
                        Log.i("brsdk", "sdk初始化失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resultObject = new JSONObject(response);
                            // Only code 0 stores the token. Any other code leaves the previous
                            // token unchanged and logs nothing.
                            if (resultObject.getInt("code") == 0) {
                                String data = resultObject.getString("data");
                                GeneralConst.mToken = data;
                                // The preference file name and key are both GeneralConst.TOKEN,
                                // the same pair that BrRequest passes to readData.
                                BrPreferenceUtil.getInstance().setPreferences(context, GeneralConst.TOKEN, GeneralConst.TOKEN, data);
                                Log.i("brsdk", "sdk初始化成功");
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or has no integer "code", is logged as an
                            // initialisation failure.
                            e.printStackTrace();
                            Log.i("brsdk", "sdk初始化失败");
                        }
                    }
                });
    }

    /**
     * Each open method differs only in the hash route of the page URL; this one opens the "wheel"
     * route.
     */
    public void openLotteryPage(Activity context) {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://cdn.coin-pages.example/coin-output/index.html#/wheel");
        Intent i = new Intent(context, BrWebViewActivity.class);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    public void openScratchPage(Activity context) {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://cdn.coin-pages.example/coin-output/index.html#/lotto");
        Intent i = new Intent(context, BrWebViewActivity.class);
        i.putExtras(bundle);
        context.startActivity(i);
    }


    public void openWalkPage(Activity context) {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://cdn.coin-pages.example/coin-output/index.html#/walk");
        Intent i = new Intent(context, BrWebViewActivity.class);
        i.putExtras(bundle);
        context.startActivity(i);
    }


    public void openPhonePage(Activity context) {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://cdn.coin-pages.example/coin-output/index.html#/phone");
        Intent i = new Intent(context, BrWebViewActivity.class);
        i.putExtras(bundle);
        context.startActivity(i);
    }

}
