/*
 * Adapts a TTNativeAd.ExpressRenderListener to the Bridge interface. It passes one render-success
 * event to the listener and returns null from every call.
 */
package com.bytedance.sdk.openadsdk.z.vw.vw.vw;

import android.view.View;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTNativeAd;

public class wg implements Bridge {
    private final TTNativeAd.ExpressRenderListener listener;
    private ValueSet values;

    public wg(TTNativeAd.ExpressRenderListener listener) {
        this.listener = listener;
        this.values = com.bykv.vw.vw.vw.vw.wg.vw;
    }

    @Override // com.bykv.vk.openvk.api.proto.Bridge
    public <T> T call(int eventId, ValueSet valueSet, Class<T> cls) {
        T result;
        if (this.listener == null) {
            result = null;
        } else {
            // Event 142101 carries four slots in a fixed order: the View at 0, width and height as
            // floats at 1 and 2, and a boolean at 3. Any other id is ignored.
            if (eventId == 142101) {
                View view = valueSet.objectValue(0, View.class);
                float width = valueSet.floatValue(1);
                float height = valueSet.floatValue(2);
                boolean isExpress = valueSet.booleanValue(3);
                this.listener.onRenderSuccess(view, width, height, isExpress);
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
