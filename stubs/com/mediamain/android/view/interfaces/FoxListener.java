// Stand-in for the Tuia/Fox ad SDK (com.mediamain.android.view), which no registry serves.
package com.mediamain.android.view.interfaces;

public interface FoxListener {
    void onReceiveAd();
    void onFailedToReceiveAd(int code, String message);
    void onLoadFailed();
    void onAdExposure();
    void onAdClick();
    void onCloseClick();
    void onAdActivityClose(String adChannel);
}
