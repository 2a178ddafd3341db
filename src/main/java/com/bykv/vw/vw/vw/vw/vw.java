/*
 * Builds immutable Result objects in steps. The static vw() gives a fresh builder with success
 * false, code -1, message null and no values. The overloaded vw(...) setters, picked by parameter
 * type, each return the builder so calls chain. wg() takes a snapshot into a private BuiltResult.
 */
package com.bykv.vw.vw.vw.vw;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

public class vw {
    private boolean success = false;
    private int code = -1;
    private String message = null;
    private ValueSet values = null;

    private vw() {
    }

    public static final vw vw() {
        return new vw();
    }

    /**
     * Each call creates a new BuiltResult from the current fields, so later setter calls do not
     * change a result already built. A null values field is replaced by wg.vw().wg(), so values()
     * on the result is not null just because no values were set.
     */
    public Result wg() {
        return new BuiltResult(this.success, this.code, this.message,
                this.values == null ? wg.vw().wg() : this.values);
    }

    public vw vw(int code) {
        this.code = code;
        return this;
    }

    public vw vw(ValueSet values) {
        this.values = values;
        return this;
    }

    public vw vw(String message) {
        this.message = message;
        return this;
    }

    public vw vw(boolean success) {
        this.success = success;
        return this;
    }

    /**
     * The fields are final and set only by the constructor, so the result cannot be changed after
     * wg() returns it.
     */
    private static final class BuiltResult implements Result {
        private final boolean success;
        private final int code;
        private final String message;
        private final ValueSet values;

        private BuiltResult(boolean success, int code, String message, ValueSet values) {
            this.success = success;
            this.code = code;
            this.message = message;
            this.values = values;
        }

        public int code() {
            return this.code;
        }

        public boolean isSuccess() {
            return this.success;
        }

        public String message() {
            return this.message;
        }

        public ValueSet values() {
            return this.values;
        }
    }
}
