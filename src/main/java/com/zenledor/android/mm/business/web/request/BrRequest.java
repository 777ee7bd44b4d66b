/*
 * Sends signed GET or POST calls to the coin API and passes the parsed JSON reply to a dsbridge
 * CompletionHandler. Both paths add a timestamp and a nonce to the caller's JSONObject, compute an
 * MD5 sign over its sorted fields and add it too. They send the stored token in the Zb-Coin-Token
 * header. The handler is completed with the response object, or with null on a network error or a
 * non-JSON reply. The context given to sendRequest is kept in a static field that the send methods
 * and their callbacks read, so each new call replaces it for any request still pending.
 */
package com.zenledor.android.mm.business.web.request;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zenledor.android.mm.business.web.common.GeneralConst;
import com.zenledor.android.mm.business.web.utils.BrMd5Util;
import com.zenledor.android.mm.business.web.utils.BrPreferenceUtil;
import com.zenledor.android.mm.business.web.utils.BrToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class BrRequest {

    /**
     * Read asynchronously by the callbacks for toasts, so it holds whichever context the most
     * recent sendRequest supplied.
     */
    private static Context mContext;


    public static void sendRequest(String httpMethod, String url, JSONObject data, CompletionHandler<JSONObject> handler, Context context) {

        mContext = context;
        // The method match is exact and case-sensitive. Any value other than "GET" or "POST" sends
        // nothing and never completes the handler.
        if (httpMethod.equals("GET")) {
            sendGet(url, data, handler);
        } else if (httpMethod.equals("POST")) {
            sendPost(url, data, handler);
        }

    }


    /**
     * 发送post请求
     *
     * @param url      请求url
     * @param jsonData 参数
     * @param callback handler回调
     */
    private static void sendPost(String url, JSONObject jsonData, CompletionHandler<JSONObject> callback) {
        final CompletionHandler<JSONObject> handler = callback;

        // The snapshot is taken before timestamp and nonce are added, so both are put into the map
        // and the JSON separately below.
        Map map = toHashMap(jsonData.toString());
        long currentSeconds = System.currentTimeMillis() / 1000;
        try {
            // These puts change the caller's JSONObject itself, adding timestamp, nonce and sign
            // to it.
            jsonData.put("timestamp", String.valueOf(currentSeconds));
            jsonData.put("nonce", generateNonce(currentSeconds));
            map.put("timestamp", String.valueOf(currentSeconds));
            map.put("nonce", generateNonce(currentSeconds));
            String sign = generateSign(map);
            jsonData.put("sign", sign);

        } catch (JSONException e) {
        }


        // A missing token becomes an empty string, so the header is always sent, even before
        // initBrSdk has stored a token.
        String token = BrPreferenceUtil.getInstance().readData(GeneralConst.TOKEN, GeneralConst.TOKEN, mContext);
        if (token == null) {
            token = "";
        }

        OkHttpUtils
                .postString()
                .url(GeneralConst.BASE_URL + url)
                .addHeader("Zb-Coin-Token", token)
                .content(jsonData.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error shows a toast and completes the handler with null, so
                        // bridge callers must handle a null result.
                        BrToastUtil.showLongToast(e.getLocalizedMessage(), mContext);
                        if (handler != null) {
                            handler.complete(null);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resultObject = new JSONObject(response);
                            if (handler != null) {
                                handler.complete(resultObject);
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON also completes the handler with null
                            // instead of leaving the caller waiting.
                            e.printStackTrace();
                            if (handler != null) {
                                handler.complete(null);
                            }
                        }

                    }
                });
    }

    private static void sendGet(String url, JSONObject data, CompletionHandler<JSONObject> callback) {
        String token = BrPreferenceUtil.getInstance().readData(GeneralConst.TOKEN, GeneralConst.TOKEN, mContext);
        if (token == null) {
            token = "";
        }

        final CompletionHandler<JSONObject> handler = callback;


        // Signing here works as in sendPost. The signed data, sign included, is then flattened
        // into string query parameters.
        Map map = toHashMap(data.toString());
        long currentSeconds = System.currentTimeMillis() / 1000;
        try {
            data.put("timestamp", String.valueOf(currentSeconds));
            data.put("nonce", generateNonce(currentSeconds));
            map.put("timestamp", String.valueOf(currentSeconds));
            map.put("nonce", generateNonce(currentSeconds));
            String sign = generateSign(map);
            data.put("sign", sign);
        } catch (JSONException e) {
        }

        // Nested values reach the query as their JSON text, because toHashMap stringifies each
        // value.
        HashMap<String, String> params = toHashMap(data.toString());

        Log.i("111", params.toString());

        GetBuilder builder = OkHttpUtils.get();

        builder.url(GeneralConst.BASE_URL + url)
                .addHeader("Zb-Coin-Token", token)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        BrToastUtil.showLongToast(e.getLocalizedMessage(), mContext);
                        if (handler != null) {
                            handler.complete(null);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resultObject = new JSONObject(response);
                            if (handler != null) {
                                handler.complete(resultObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (handler != null) {
                                handler.complete(null);
                            }
                        }

                    }
                });

    }

    /**
     * The nonce is the lowercase MD5 of DEVICE_ID followed by the whitespace-free model name.
     */
    private static String generateNonce(long time) {
        String nonce = GeneralConst.DEVICE_ID + getModel();
        return BrMd5Util.encodeByMD5(nonce).toLowerCase();
    }


    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            // Removes all whitespace, not only the ends. For example, "Pixel 7 Pro" becomes
            // "Pixel7Pro"; a null model becomes an empty string.
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }

    /**
     * Uses the same sorted "k=v&" form as BrSdkManager.generateSign, but ends with "sign=" and the
     * fixed value in sign instead of "key=". The result is the uppercase MD5 hex.
     */
    private static String generateSign(Map paramsMap) {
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
        String sign = "SIGN_KEY_PLACEHOLDER";
        paramsUrl.append("sign=").append(sign);

        return BrMd5Util.encodeByMD5(paramsUrl.toString()).toUpperCase();
    }


    /**
     * Same conversion as in BrSdkManager: each value becomes String.valueOf of the JSON value.
     */
    private static HashMap<String, String> toHashMap(String jsonString) {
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

}
