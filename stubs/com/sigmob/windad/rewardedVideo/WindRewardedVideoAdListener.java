// Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves.
package com.sigmob.windad.rewardedVideo;

import com.sigmob.windad.WindAdError;

public interface WindRewardedVideoAdListener {
    default void onVideoAdLoadSuccess(String placementId) { }
    default void onVideoAdPreLoadSuccess(String placementId) { }
    default void onVideoAdPreLoadFail(String placementId) { }
    default void onVideoAdLoadError(WindAdError error, String placementId) { }
    default void onVideoAdPlayStart(String placementId) { }
    default void onVideoAdPlayError(WindAdError error, String placementId) { }
    default void onVideoAdPlayEnd(String placementId) { }
    default void onVideoAdClosed(WindRewardInfo info, String placementId) { }
    default void onVideoAdClicked(String placementId) { }
}
