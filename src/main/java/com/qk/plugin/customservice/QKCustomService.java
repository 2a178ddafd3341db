package com.qk.plugin.customservice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qk.plugin.customservice.customview.ScrollWebView;
import com.qk.plugin.customservice.service.QKJS_JAVA;
import com.qk.plugin.customservice.utils.CommonUtils;
import com.qk.plugin.customservice.utils.ParamUtils;
import com.qk.plugin.customservice.view.ChatActivity;
import com.quicksdk.utility.AppConfig;

/**
 * The customer service: the user's data (CustomServiceBean), the chat page's address built from
 * it, and the one WebView the chat screens show, kept loaded between them.
 */
public class QKCustomService {

    /** The chat page's address; built by setCustomServiceBean. */
    public static String URL = "";

    private static QKCustomService instance;

    /** True once the page has finished loading in the WebView; false again when it is dropped. */
    public boolean isLoad = false;

    private ScrollWebView webView;
    private QKJS_JAVA bridge;
    private Activity activity;
    private CustomServiceBean customServiceBean;
    /**
     * False until the current bean has been written to SharedPreferences.
     */
    private boolean beanSaved;

    public static synchronized QKCustomService getInstance() {
        if (instance == null) {
            instance = new QKCustomService();
        }
        return instance;
    }

    /**
     * Keeps the bean, fills what the page needs and the caller left empty, builds URL from the
     * settings' base address and saves the bean (at once when an activity is known, else at the
     * next one: AFTER_INIT can come before any).
     */
    public void setCustomServiceBean(CustomServiceBean bean) {
        // The product code always goes through ParamUtils; the fields below are filled only when
        // the caller left them empty.
        bean.setProductCode(ParamUtils.getProductCode(bean.getProductCode()));
        if (TextUtils.isEmpty(bean.getSessionId())) {
            bean.setSessionId(ParamUtils.getSessionID());
        }
        if (TextUtils.isEmpty(bean.getDeviceName())) {
            bean.setDeviceName(CommonUtils.getDeviceName());
        }
        if (TextUtils.isEmpty(bean.getPlatform())) {
            bean.setPlatform("android");
        }
        // appendQueryParameter URL-encodes each value; roleId and roleName are taken from the
        // bean's nickName fields.
        URL = Uri.parse(AppConfig.getInstance().getConfigValue("qk_custom_service_url")).buildUpon()
                .appendQueryParameter("productCode", bean.getProductCode())
                .appendQueryParameter("uid", bean.getUid())
                .appendQueryParameter("username", bean.getUsername())
                .appendQueryParameter("roleId", bean.getNickNameId())
                .appendQueryParameter("roleName", bean.getNickName())
                .appendQueryParameter("vipLevel", bean.getVipLevel())
                .appendQueryParameter("channelCode", bean.getChannelCode())
                .appendQueryParameter("sessionId", bean.getSessionId())
                .appendQueryParameter("deviceName", bean.getDeviceName())
                .appendQueryParameter("platform", bean.getPlatform())
                .build().toString();
        customServiceBean = bean;
        // Cleared so the new bean is written even if an earlier one already was.
        beanSaved = false;
        saveBean();
    }

    private void saveBean() {
        // Without an activity nothing is written yet; onStart calls this again.
        if (activity != null && customServiceBean != null && !beanSaved) {
            CustomServiceBean.saveToSharedPreferences(activity, customServiceBean);
            beanSaved = true;
        }
    }

    /**
     * The page's WebView, made on first use with the application context. Its bridge gets the
     * game's activity: it starts other apps and hands finished downloads to the page through it.
     */
    public ScrollWebView getWebView() {
        if (webView == null) {
            // Needs activity set by onStart first; the application context lets the view outlive
            // one chat screen.
            webView = new ScrollWebView(activity.getApplicationContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            bridge = new QKJS_JAVA(activity, webView);
            // The page reaches the bridge as the global QKJS_JAVA.
            webView.addJavascriptInterface(bridge, "QKJS_JAVA");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Set on every finished load in this view, whatever the url.
                    isLoad = true;
                }
            });
        }
        return webView;
    }

    public void goChatActivity(Activity activity) {
        // onStart first, so the bean is saved and the activity known before the chat screen asks
        // for the WebView.
        onStart(activity);
        activity.startActivity(new Intent(activity, ChatActivity.class));
    }

    public void onStart(Activity activity) {
        this.activity = activity;
        saveBean();
    }

    public void onDestroy(Activity activity) {
        if (webView != null) {
            // bridge is made together with webView, so it is set whenever webView is.
            bridge.onDestroy();
            webView.destroy();
            // Dropped so the next getWebView builds a fresh view with the current activity.
            webView = null;
        }
        isLoad = false;
    }
}
