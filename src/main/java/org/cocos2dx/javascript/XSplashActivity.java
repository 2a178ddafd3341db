/*
 * Shows the SDK splash on white, then opens AppActivity and closes itself.
 */
package org.cocos2dx.javascript;

import android.content.Intent;

import com.quicksdk.SplashActivity;

public class XSplashActivity extends SplashActivity {

    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, AppActivity.class);//此处修改为自己游戏的主Activity名
        startActivity(intent);
        // Finishing keeps Back from returning to the splash.
        finish();
    }

    //返回启动图片的背景颜色
    @Override
    public int getBackgroundColor() {
        return android.graphics.Color.WHITE;
    }
}
