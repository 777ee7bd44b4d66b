// Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean complete;

    WindRewardInfo(boolean complete) { this.complete = complete; }

    public boolean isComplete() { return complete; }
}
