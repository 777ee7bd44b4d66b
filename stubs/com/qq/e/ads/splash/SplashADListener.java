// Stand-in for the GDT (Tencent) ad SDK, which no registry serves.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    default void onADLoaded(long expireTimestamp) { }
    default void onADPresent() { }
    default void onADExposure() { }
    default void onADTick(long millisUntilFinished) { }
    void onADDismissed();
    void onNoAD(AdError error);
    default void onADClicked() { }
}
