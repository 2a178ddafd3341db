package com.bykv.vw.vw.vw.vw;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

/**
 * Builder for an immutable Result. Defaults are failure, code -1, null message and no values.
 */
public class vw {
    private boolean vw = false;
    private int wg_3 = -1;
    private String t = null;
    private ValueSet v = null;

    private vw() {
    }

    public static final vw vw() {
        return new vw();
    }

    public Result wg() {
        // A null ValueSet is swapped for the one from wg.vw().wg(), so values() on the built
        // Result is never null as long as that call does not return null.
        return new vw_2(this.vw, this.wg_3, this.t, this.v == null ? wg.vw().wg() : this.v);
    }

    public vw vw(int code) {
        this.wg_3 = code;
        return this;
    }

    public vw vw(ValueSet values) {
        this.v = values;
        return this;
    }

    public vw vw(String message) {
        this.t = message;
        return this;
    }

    public vw vw(boolean success) {
        this.vw = success;
        return this;
    }

    /**
     * Holds the snapshot taken at build time; later changes to the builder do not change a Result
     * already built.
     */
    private static final class vw_2 implements Result {
        private final boolean vw;
        private final int wg;
        private final String t;
        private final ValueSet v;

        private vw_2(boolean success, int code, String message, ValueSet values) {
            this.vw = success;
            this.wg = code;
            this.t = message;
            this.v = values;
        }

        public int code() {
            return this.wg;
        }

        public boolean isSuccess() {
            return this.vw;
        }

        public String message() {
            return this.t;
        }

        public ValueSet values() {
            return this.v;
        }
    }
}
