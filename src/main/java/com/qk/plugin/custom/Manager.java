/*
 * Registers this package's handlers with the SDK plugin manager for the after-init, lifecycle and
 * extended-call nodes; TAG is the log tag the other plugins share.
 */
package com.qk.plugin.custom;

import android.util.Log;

import com.quicksdk.plugin.IPluginInit;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;

public class Manager implements IPluginInit {

	public static final String TAG = "com.qk.plugin.custom";
	
	@Override
	public void registerPlugins(PluginManager pm) {
		Log.d(TAG, "registerPlugins");
		pm.registerPlugin(PluginNode.AFTER_INIT, new AfterInitPlugin());
		pm.registerPlugin(PluginNode.ON_DESTROY, new OnDestoryPlugin());
		pm.registerPlugin(PluginNode.ON_STOP, new OnStopPlugin());
		pm.registerPlugin(PluginNode.ON_RESUME, new OnResumePlugin());
		pm.registerPlugin(PluginNode.ON_START, new OnStartPlugin());
		pm.registerPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, new CallFunctionPlugin());
	}

}
