/*
 * Stand-in for the Cocos engine's repackaged OkHttp (org.cocos2dx.okhttp3): a thin class handing
 * on to the real okhttp3.
 */
package org.cocos2dx.okhttp3;

public final class Request {
    final okhttp3.Request delegate;

    Request(okhttp3.Request delegate) {
        this.delegate = delegate;
    }

    public static class Builder {
        private final okhttp3.Request.Builder delegate = new okhttp3.Request.Builder();

        public Builder url(String url) {
            delegate.url(url);
            return this;
        }

        public Request build() {
            return new Request(delegate.build());
        }
    }
}
