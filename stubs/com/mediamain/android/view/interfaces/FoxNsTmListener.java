// Stand-in for the Tuia/Fox ad SDK (com.mediamain.android.view), which no registry serves.
package com.mediamain.android.view.interfaces;

public interface FoxNsTmListener {
    void onReceiveAd(String data);
    void onFailedToReceiveAd(int code, String message);
    void onAdActivityClose(String data);
}
