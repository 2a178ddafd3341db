/*
 * Adapts a TTFeedAd.VideoRewardListener to the Bridge interface for a single event id. call
 * returns null on every path and never uses the Class argument.
 */
package com.bytedance.sdk.openadsdk.x.vw.vw.wg;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTFeedAd;

public class wg implements Bridge {
    private final TTFeedAd.VideoRewardListener listener;
    private ValueSet values;

    public wg(TTFeedAd.VideoRewardListener rewardListener) {
        this.listener = rewardListener;
        this.values = com.bykv.vw.vw.vw.vw.wg.vw;
    }

    @Override // com.bykv.vk.openvk.api.proto.Bridge
    public <T> T call(int eventId, ValueSet valueSet, Class<T> cls) {
        T result;
        if (this.listener == null) {
            result = null;
        } else {
            // Only 163101 is handled, with slot 0 read as an int countdown; any other id, or a
            // null listener, does nothing.
            if (eventId == 163101) {
                int countDown = valueSet.intValue(0);
                this.listener.onFeedRewardCountDown(countDown);
            }
            result = null;
        }
        return result;
    }

    @Override // com.bykv.vk.openvk.api.proto.Bridge
    public ValueSet values() {
        return this.values;
    }
}
