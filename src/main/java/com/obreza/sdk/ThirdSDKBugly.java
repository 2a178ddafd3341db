/*
 * Sets up Bugly crash reporting when the activity is created and registers itself as the cocos2d-x
 * exception reporter, so exceptions the engine passes to reportException are posted to Bugly on
 * the UI thread.
 */
package com.obreza.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;
import com.talvoto.jm.R;

import org.cocos2dx.lib.Cocos2dxHelper;

/*
* Bugly 崩溃上报
* */
public class ThirdSDKBugly extends BaseThirdSDK implements Cocos2dxHelper.Cocos2dxExceptionReporter {

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);

        // 初始化 Bugly，isDebug 作为调试标记
        CrashReport.initCrashReport(activity, this.activity.getString(R.string.bugly_app_id), isDebug);

        CrashReport.setAppChannel(activity, "IQIYI");
        Cocos2dxHelper.setCocos2dxExceptionReporter(this);
    }

    /**
     * Title and content are passed to Bugly unchanged, after a hop to the UI thread.
     */
    @Override
    public void reportException(final String eTitle, final String eContent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CrashReport.postException(5, eTitle, eContent, null, null);
            }
        });
    }
}
