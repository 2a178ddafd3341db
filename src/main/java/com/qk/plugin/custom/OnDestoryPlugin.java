/*
 * On the destroy node, passes the Activity in the first argument to the customer service's destroy
 * handling.
 */
package com.qk.plugin.custom;

import android.app.Activity;

import com.qk.plugin.customservice.QKCustomService;
import com.quicksdk.plugin.IPlugin;

public class OnDestoryPlugin implements IPlugin {

	@Override
	public void callPlugin(Object... objs) {
		Activity activity = (Activity) objs[0];
		QKCustomService.getInstance().onDestroy(activity);
	}
}
