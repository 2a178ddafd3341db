/*
 * Adapts a TTNativeAd.AdInteractionListener to the Bridge interface. call picks a listener method
 * by event id, reads arguments from the ValueSet by slot index and wraps each Bridge argument in a
 * cp. An id other than 141101 to 141103, or a null listener, leads to no callback, and call
 * returns null either way.
 */
package com.bytedance.sdk.openadsdk.z.vw.vw.vw;

import android.view.View;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.t.vw.vw.cp;

public class vw implements Bridge {
    private final TTNativeAd.AdInteractionListener listener;
    private ValueSet values;

    public vw(TTNativeAd.AdInteractionListener listener) {
        this.listener = listener;
        this.values = com.bykv.vw.vw.vw.vw.wg.vw;
    }

    // Forwards bridge event ids to the matching interaction listener callback.
    @Override // com.bykv.vk.openvk.api.proto.Bridge
    public <T> T call(int eventId, ValueSet valueSet, Class<T> cls) {
        T result;
        if (this.listener == null) {
            result = null;
        } else {
            switch (eventId) {
                case 141101: {
                    // Click events put the View at slot 0 and the ad Bridge at slot 1; 141102 uses
                    // the same layout.
                    View view = valueSet.objectValue(0, View.class);
                    cp nativeAd = new cp(valueSet.objectValue(1, Bridge.class));
                    this.listener.onAdClicked(view, nativeAd);
                    break;
                }
                case 141102: {
                    View view = valueSet.objectValue(0, View.class);
                    cp nativeAd = new cp(valueSet.objectValue(1, Bridge.class));
                    this.listener.onAdCreativeClick(view, nativeAd);
                    break;
                }
                case 141103: {
                    // Show events carry no View, so the ad Bridge sits at slot 0 instead.
                    cp nativeAd = new cp(valueSet.objectValue(0, Bridge.class));
                    this.listener.onAdShow(nativeAd);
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
