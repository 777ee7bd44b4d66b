// Stand-in for the Pangle (ByteDance) ad SDK, which no registry serves.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
