/*
 * Stand-in for the Cocos engine's repackaged OkHttp (org.cocos2dx.okhttp3): a thin class handing
 * on to the real okhttp3.
 */
package org.cocos2dx.okhttp3;

public interface Call {
    void enqueue(Callback responseCallback);
}
