/*
 * Static state shared by the updater: the download URL and a download-in-progress flag.
 */
package com.zenledor.android.mm.business.core;

public class GeneralConst {
    public static String UPDATA_DOWNLOAD_URL = "";
    public static boolean isDownload = false;
}
