/*
 * Stand-in for the ad SDK's Bridge: one side of the SDK's call channel, taking event ids with
 * their values.
 */
package com.bykv.vk.openvk.api.proto;

public interface Bridge {
    <T> T call(int eventId, ValueSet valueSet, Class<T> cls);

    ValueSet values();
}
