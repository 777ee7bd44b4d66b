// Stand-in for the Midong integral-wall SDK (com.mdad.sdk.mduisdk), which no registry serves.
package com.mdad.sdk.mduisdk;

import com.mdad.sdk.mduisdk.common.AdData;
import java.util.List;

public interface GetAdListListener {
    void onLoadAdSuccess(List<AdData> data);
    void onLoadAdFailure(String msg);
}
