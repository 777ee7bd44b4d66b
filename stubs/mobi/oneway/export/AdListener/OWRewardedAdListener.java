// Stand-in for the Oneway ad SDK (mobi.oneway.export), which no registry serves.
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public interface OWRewardedAdListener {
    default void onAdReady() { }
    default void onAdShow(String placementId) { }
    default void onAdClick(String placementId) { }
    default void onAdClose(String placementId, OnewayAdCloseType closeType) { }
    default void onAdFinish(String placementId, OnewayAdCloseType closeType, String feedType) { }
    default void onSdkError(OnewaySdkError error, String placementId) { }
}
