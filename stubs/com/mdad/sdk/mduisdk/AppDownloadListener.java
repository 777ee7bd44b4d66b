// Stand-in for the Midong integral-wall SDK (com.mdad.sdk.mduisdk), which no registry serves.
package com.mdad.sdk.mduisdk;

public interface AppDownloadListener {
    void onDownloadStart(String adId);
    void onDownloadSuccess(String adId);
    void onProgressUpdate(String adId, int progress);
    void onDownloadFail(String adId);
}
