/*
 * Stand-in for the ad SDK's feed ad over a bridge: a TTFeedAd holding the Bridge it is given.
 */
package com.bytedance.sdk.openadsdk.t.vw.vw;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.TTFeedAd;

public class z implements TTFeedAd {
    private final Bridge bridge;

    public z(Bridge bridge) {
        this.bridge = bridge;
    }
}
