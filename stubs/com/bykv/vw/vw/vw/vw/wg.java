/*
 * Stand-in for the ad SDK's ValueSet builder: vw() gives a builder whose wg() builds an immutable
 * ValueSet; the field vw holds an empty one. Nothing here adds values, so every set built is empty
 * and reads give 0, false and null.
 */
package com.bykv.vw.vw.vw.vw;

import com.bykv.vk.openvk.api.proto.ValueSet;

public class wg {
    public static final ValueSet vw = new Empty();

    private wg() {
    }

    public static wg vw() {
        return new wg();
    }

    public ValueSet wg() {
        return new Empty();
    }

    private static final class Empty implements ValueSet {
        public int intValue(int key) {
            return 0;
        }

        public long longValue(int key) {
            return 0L;
        }

        public float floatValue(int key) {
            return 0f;
        }

        public boolean booleanValue(int key) {
            return false;
        }

        public <T> T objectValue(int key, Class<T> cls) {
            return null;
        }
    }
}
