/*
 * On the start node, forwards the Activity in the first argument to the customer service's start
 * handling.
 */
package com.qk.plugin.custom;

import android.app.Activity;

import com.qk.plugin.customservice.QKCustomService;
import com.quicksdk.plugin.IPlugin;

public class OnStartPlugin implements IPlugin {

	@Override
	public void callPlugin(Object... objs) {
		Activity activity = (Activity) objs[0];
		QKCustomService.getInstance().onStart(activity);
	}
}
