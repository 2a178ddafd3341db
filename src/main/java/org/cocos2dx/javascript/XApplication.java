/*
 * Application subclass that only defers startup to its SDK base.
 */
package org.cocos2dx.javascript;

import com.quicksdk.QuickSdkApplication;

public class XApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
