/*
 * Stand-in for the ad SDK's native ad over a bridge: a TTNativeAd holding the Bridge it is given.
 */
package com.bytedance.sdk.openadsdk.t.vw.vw;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.TTNativeAd;

public class cp implements TTNativeAd {
    private final Bridge bridge;

    public cp(Bridge bridge) {
        this.bridge = bridge;
    }
}
