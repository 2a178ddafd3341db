/*
 * Stand-in for the Cocos engine's repackaged OkHttp (org.cocos2dx.okhttp3): a thin class handing
 * on to the real okhttp3.
 */
package org.cocos2dx.okhttp3;

import java.io.IOException;

public class OkHttpClient {
    private final okhttp3.OkHttpClient delegate;

    public OkHttpClient() {
        this(new okhttp3.OkHttpClient());
    }

    private OkHttpClient(okhttp3.OkHttpClient delegate) {
        this.delegate = delegate;
    }

    public Builder newBuilder() {
        return new Builder(delegate.newBuilder());
    }

    public Call newCall(Request request) {
        final okhttp3.Call call = delegate.newCall(request.delegate);
        return new Call() {
            @Override
            public void enqueue(final Callback responseCallback) {
                final Call self = this;
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call c, IOException e) {
                        responseCallback.onFailure(self, e);
                    }

                    @Override
                    public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {
                        responseCallback.onResponse(self, new Response(response));
                    }
                });
            }
        };
    }

    public static class Builder {
        private final okhttp3.OkHttpClient.Builder delegate;

        Builder(okhttp3.OkHttpClient.Builder delegate) {
            this.delegate = delegate;
        }

        public Builder followRedirects(boolean followRedirects) {
            delegate.followRedirects(followRedirects);
            return this;
        }

        public Builder followSslRedirects(boolean followProtocolRedirects) {
            delegate.followSslRedirects(followProtocolRedirects);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(delegate.build());
        }
    }
}
