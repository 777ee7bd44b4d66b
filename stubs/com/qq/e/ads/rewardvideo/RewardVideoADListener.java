// Stand-in for the GDT (Tencent) ad SDK, which no registry serves.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();
    default void onVideoCached() { }
    default void onADShow() { }
    default void onADExpose() { }
    default void onReward() { }
    default void onADClick() { }
    default void onVideoComplete() { }
    default void onADClose() { }
    void onError(AdError error);
}
