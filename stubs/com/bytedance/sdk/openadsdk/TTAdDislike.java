// Stand-in for the Pangle (ByteDance) ad SDK, which no registry serves.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);
        void onCancel();
        void onRefuse();
    }
}
