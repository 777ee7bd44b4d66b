// Stand-in for the Pangle (ByteDance) ad SDK, which no registry serves.
package com.bytedance.sdk.openadsdk;

/**
 * Each method has an empty default here, while Pangle's interface declares all six abstract.
 */
public interface TTAppDownloadListener {
    default void onIdle() { }
    default void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) { }
    default void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) { }
    default void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) { }
    default void onDownloadFinished(long totalBytes, String fileName, String appName) { }
    default void onInstalled(String fileName, String appName) { }
}
