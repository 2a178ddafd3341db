/*
 * Stand-in for the Cocos engine's repackaged OkHttp (org.cocos2dx.okhttp3): a thin class handing
 * on to the real okhttp3.
 */
package org.cocos2dx.okhttp3;

import okhttp3.ResponseBody;

public final class Response {
    private final okhttp3.Response delegate;

    Response(okhttp3.Response delegate) {
        this.delegate = delegate;
    }

    public boolean isSuccessful() {
        return delegate.isSuccessful();
    }

    /**
     * This gives okhttp3's ResponseBody, unlike the repackaged class.
     */
    public ResponseBody body() {
        return delegate.body();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
