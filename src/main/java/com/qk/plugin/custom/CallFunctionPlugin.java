/*
 * Handles extended function calls. Only code 109 does anything: it fills a customer-service bean
 * from the logged-in user, four caller strings and two config values, and stores it in the shared
 * service. It then opens the chat screen on the UI thread. Any failure in these steps shows a
 * toast instead.
 */
package com.qk.plugin.custom;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.customservice.QKCustomService;
import com.quicksdk.User;
import com.quicksdk.plugin.IPlugin;
import com.quicksdk.utility.AppConfig;

public class CallFunctionPlugin implements IPlugin{


	//109请求在线客服
	//109 request online customer service
	@Override
	public void callPlugin(Object... objs) {
		Log.d(Manager.TAG, "callPlugin : 打开客服");
		final Activity activity = (Activity) objs[0];

		// The Integer cast and unboxing run outside the try block, so a null or non-Integer code
		// throws to the caller.
		int code = ((Integer) objs[1]).intValue();

		switch (code) {

			case 109:
				// 在线客服
				try{
					// This must be an Object[] of at least four Strings, read in the order of the
					// four setters below; a wrong type, a short array or missing user info ends in
					// the catch.
					Object[] infObjects = (Object[])objs[2];
					CustomServiceBean customServiceBean = new CustomServiceBean();
					customServiceBean.setUid(User.getInstance().getUserInfo().getUID());
					customServiceBean.setUsername(User.getInstance().getUserInfo().getUserName());
					customServiceBean.setNickNameId((String)infObjects[0]);
					customServiceBean.setNickName((String)infObjects[1]);
					customServiceBean.setNickNameNote((String)infObjects[2]);
					customServiceBean.setVipLevel((String)infObjects[3]);
					//channelCode为渠道标识
					customServiceBean.setChannelCode(""+ AppConfig.getInstance().getConfigValue("channel_name_say"));
					customServiceBean.setAppId(AppConfig.getInstance().getConfigValue("custom_code"));
					QKCustomService.getInstance().setCustomServiceBean(customServiceBean);

					//打开聊天界面
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							QKCustomService.getInstance().goChatActivity(activity);
							return;
						}
					});
				}catch (Exception e){
					Log.e(Manager.TAG,"callPlugin Exception ："+e.toString());
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity,"启动客服失败",Toast.LENGTH_SHORT).show();
							return;
						}
					});
				}
				break;
			default:
				break;
		}
	}
}
