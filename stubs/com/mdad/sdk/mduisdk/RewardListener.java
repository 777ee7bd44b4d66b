// Stand-in for the Midong integral-wall SDK (com.mdad.sdk.mduisdk), which no registry serves.
package com.mdad.sdk.mduisdk;

public interface RewardListener {
    void doTaskSuccess(String packageName);
    void doTaskFail(String errMsg);
}
