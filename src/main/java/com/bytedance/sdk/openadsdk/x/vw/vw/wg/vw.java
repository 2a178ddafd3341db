/*
 * Adapts a TTFeedAd.VideoAdListener to the Bridge interface. Each call carries an integer event id
 * and a ValueSet whose slots hold the arguments. The id picks one listener method, and arguments
 * are read by slot index, with Bridge arguments wrapped in a z first. Ids other than 161101 to
 * 161107 are ignored. call returns null on every path, so the Class argument never affects the
 * result.
 */
package com.bytedance.sdk.openadsdk.x.vw.vw.wg;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.t.vw.vw.z;

public class vw implements Bridge {
    private final TTFeedAd.VideoAdListener listener;
    private ValueSet values;

    public vw(TTFeedAd.VideoAdListener listener) {
        this.listener = listener;
        // values() hands back this same ValueSet, and nothing in the class reassigns it after
        // construction.
        this.values = com.bykv.vw.vw.vw.vw.wg.vw;
    }

    // Forwards bridge event ids to the matching video listener callback.
    @Override // com.bykv.vk.openvk.api.proto.Bridge
    public <T> T call(int eventId, ValueSet valueSet, Class<T> cls) {
        T result;
        // With no listener there is nothing to notify, so the event and its arguments are dropped.
        if (this.listener == null) {
            result = null;
        } else {
            switch (eventId) {
                case 161101: {
                    // Slot 0 holds a Bridge, which is wrapped in a z before being passed on;
                    // events 161103 to 161105 and 161107 read it the same way.
                    z feedAd = new z(valueSet.objectValue(0, Bridge.class));
                    this.listener.onVideoLoad(feedAd);
                    break;
                }
                case 161102: {
                    int errorCode = valueSet.intValue(0);
                    int extraCode = valueSet.intValue(1);
                    this.listener.onVideoError(errorCode, extraCode);
                    break;
                }
                case 161103: {
                    z feedAd = new z(valueSet.objectValue(0, Bridge.class));
                    this.listener.onVideoAdPaused(feedAd);
                    break;
                }
                case 161104: {
                    z feedAd = new z(valueSet.objectValue(0, Bridge.class));
                    this.listener.onVideoAdStartPlay(feedAd);
                    break;
                }
                case 161105: {
                    z feedAd = new z(valueSet.objectValue(0, Bridge.class));
                    this.listener.onVideoAdContinuePlay(feedAd);
                    break;
                }
                case 161106: {
                    // Slots 0 and 1 are longs, current then duration, and they are passed to the
                    // listener in that order.
                    long current = valueSet.longValue(0);
                    long duration = valueSet.longValue(1);
                    this.listener.onProgressUpdate(current, duration);
                    break;
                }
                case 161107: {
                    z feedAd = new z(valueSet.objectValue(0, Bridge.class));
                    this.listener.onVideoAdComplete(feedAd);
                    break;
                }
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
