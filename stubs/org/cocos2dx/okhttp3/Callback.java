/*
 * Stand-in for the Cocos engine's repackaged OkHttp (org.cocos2dx.okhttp3): a thin class handing
 * on to the real okhttp3.
 */
package org.cocos2dx.okhttp3;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
