/*
 * Resume node handler; it only casts the first argument to Activity.
 */
package com.qk.plugin.custom;

import android.app.Activity;

import com.quicksdk.plugin.IPlugin;

public class OnResumePlugin implements IPlugin {

	@Override
	public void callPlugin(Object... objs) {
		Activity activity = (Activity) objs[0];
	}
}
