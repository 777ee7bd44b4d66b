/*
 * Holds process-wide mutable values shared by the SDK manager and the request code: preference
 * name, ad slot ids, device id, token and the API base URL.
 */
package com.zenledor.android.mm.business.web.common;

public class GeneralConst {

    public static String TOKEN = "brToken";

    public static String CSJ_FEED_ID = "";

    public static String CSJ_INTER_ID = "";

    public static String CSJ_REWARD_VIDEO_ID = "";

    public static String DEVICE_ID = "";

    public static String mToken = "";

    public static final String BASE_URL = "https://c.coin-api.example/api/";

}
