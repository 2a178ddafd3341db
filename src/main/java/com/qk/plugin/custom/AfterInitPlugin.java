/*
 * Once the SDK finishes initialising, stores a customer-service bean holding only the configured
 * app id, on the UI thread.
 */
package com.qk.plugin.custom;

import android.app.Activity;
import android.util.Log;

import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.customservice.QKCustomService;
import com.quicksdk.plugin.IPlugin;
import com.quicksdk.utility.AppConfig;

public class AfterInitPlugin implements IPlugin {

	@Override
	public void callPlugin(Object... objs) {
		Log.d(Manager.TAG, "call AfterInitPlugin");
		// The first argument must be an Activity; any other type throws ClassCastException before
		// anything is posted to the UI thread.
		Activity activity = (Activity) objs[0];
		Log.d(Manager.TAG, "call AfterInitPlugin, activity = "+activity);
		//初始化
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomServiceBean customServiceBean = new CustomServiceBean();
				customServiceBean.setAppId(AppConfig.getInstance().getConfigValue("custom_code"));
				QKCustomService.getInstance().setCustomServiceBean(customServiceBean);
			}
		});
	}
}
