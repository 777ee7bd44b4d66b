// Stand-in for the GDT (Tencent) ad SDK, which no registry serves.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();
    default void onVideoCached() { }
    void onNoAD(AdError error);
    default void onADOpened() { }
    default void onADExposure() { }
    default void onADClicked() { }
    default void onADLeftApplication() { }
    void onADClosed();
}
