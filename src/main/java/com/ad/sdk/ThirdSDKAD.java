/*
 * Connects a bytedance TTAdSdk rewarded video ad to the app's event bus. Creating the activity
 * starts SDK init, and the success() callback sets initCode and loads the first ad. The load
 * callbacks store the ad and set flags, and a PLAY_REWARD_AD event runs playRewardAD, which shows
 * the ad or reports that it is not ready. While an ad shows, its callbacks are forwarded as
 * NativeEvents. Closing it sends a rewarded or closed event and loads the next ad, so the flags
 * and ttRewardVideoAd always describe the latest request.
 */
package com.ad.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obreza.sdk.BaseThirdSDK;
import com.obreza.sdk.EventDispatcher;
import com.obreza.sdk.NativeEvent;
import com.talvoto.jm.R;

public class ThirdSDKAD extends BaseThirdSDK implements TTAdSdk.Callback, TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    private static String TAG = ThirdSDKAD.class.getSimpleName();

    protected boolean isRewardAdLoad = false;
    /**
     * Set only once the video is cached, not when it merely loads; playRewardAD needs this before
     * it will show the ad.
     */
    protected boolean isRewardAdReady = false;

    /**
     * Set by onRewardArrived while an ad shows and read by onAdClose to pick the closing event;
     * cleared before each show and each load.
     */
    protected boolean isGetAdVideoReward = false;

    protected TTRewardVideoAd ttRewardVideoAd = null;

    @Override
    public void onSDKAdd(boolean isInit){
        super.onSDKAdd(isInit);

        EventDispatcher.getInstance().on(NativeEvent.PLAY_REWARD_AD.toString(), this::playRewardAD);
    }
    @Override
    public void onSDKRemove(boolean isRemove) {
        super.onSDKRemove(isRemove);

        EventDispatcher.getInstance().off(NativeEvent.PLAY_REWARD_AD.toString(), this::playRewardAD);
    }

    /**
     * Returns 1 if the SDK is not initialized yet, after restarting init; otherwise returns 0. A
     * cached ad is shown, a loaded but uncached ad gives ON_REWARD_AD_NOT_READY, and with no ad a
     * new load starts and NOT_READY is still sent.
     */
    public Integer playRewardAD(JSONObject param){
        if (initCode != SDKInitCode.INIT_SUCCESS){
            initTTADRewardVideo();
            return 1;
        }
        if (ttRewardVideoAd != null) {
            if (isRewardAdReady) {
                isGetAdVideoReward = false;
                // The listener must be attached before showing, or the display, reward and close
                // callbacks below would not reach this object.
                ttRewardVideoAd.setRewardAdInteractionListener(this);
                ttRewardVideoAd.showRewardVideoAd(activity);
            } else {
                EventDispatcher.sendEventToNative(NativeEvent.ON_REWARD_AD_NOT_READY.toString());
            }
        } else {
            loadTTAdRewardVideo();
            EventDispatcher.sendEventToNative(NativeEvent.ON_REWARD_AD_NOT_READY.toString());
        }
        return 0;
    }

    /**
     * The app id and name come from string resources, so each build variant can carry its own ids;
     * the numeric options are passed to the builder unchanged.
     */
    protected TTAdConfig buildConfig(Activity app) {
        TTAdConfig.Builder builder = new TTAdConfig.Builder();
        builder.appId(app.getString(R.string.ad_app_id));
        builder.appName(app.getString(R.string.app_name));
        builder.titleBarTheme(1);
        builder.allowShowNotify(true);
        builder.directDownloadNetworkType(4);
        builder.supportMultiProcess(false);
        return builder.build();
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        initTTADRewardVideo();
    }

    @Override
    public void success() {
        initCode = SDKInitCode.INIT_SUCCESS;
        loadTTAdRewardVideo();
    }

    @Override
    public void fail(int code, String msg) {
        // Only the failure is recorded; the next playRewardAD call sees a non-success code and
        // retries init.
        initCode = SDKInitCode.INIT_FAIL;
    }

    protected void initTTADRewardVideo() {
        TTAdSdk.init(activity, buildConfig(activity));
        TTAdSdk.start(this);
    }

    protected void loadTTAdRewardVideo(){
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(activity.getString(R.string.ad_unit_id))
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // Clearing the state before the request makes playRewardAD report not ready until the new
        // load and cache callbacks arrive, so a stale ad that was already shown is not played
        // again.
        isRewardAdLoad = false;
        isRewardAdReady = false;
        isGetAdVideoReward = false;
        ttRewardVideoAd = null;
        adNative.loadRewardVideoAd(adSlot, this);
    }
    @Override
    public void onError(int code, String message) {
        Log.e(TAG, "onError: " + message );
        // After a load error ttRewardVideoAd stays null, so the next play request starts another
        // load.
        EventDispatcher.sendEventToNative(NativeEvent.ON_REWARD_AD_LOAD_FAIL.toString(), message);
    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        Log.d(TAG, "onRewardVideoAdLoad: ");
        isRewardAdLoad = true;
        this.ttRewardVideoAd = ttRewardVideoAd;

    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        Log.d(TAG, "onRewardVideoCached: ");
        isRewardAdReady = true;
        this.ttRewardVideoAd = ttRewardVideoAd;
    }

    @Override
    public void onAdShow() {
        EventDispatcher.sendEventToNative(NativeEvent.ON_REWARD_AD_DISPLAY_START.toString());

    }

    @Override
    public void onVideoError() {
        EventDispatcher.sendEventToNative(NativeEvent.ON_REWARD_AD_DISPLAY_FAIL.toString());

    }

    @Override
    public void onAdVideoBarClick() {
        EventDispatcher.sendEventToNative(NativeEvent.ON_CLICK_AD.toString());
    }

    @Override
    public void onAdClose() {
        // If onRewardArrived fired during this showing, REWARDED is sent instead of CLOSED, never
        // both; the reload afterward prepares the next play.
        if(isGetAdVideoReward){
            EventDispatcher.sendEventToNative(NativeEvent.ON_REWARD_AD_REWARDED.toString());
        }else {
            EventDispatcher.sendEventToNative(NativeEvent.ON_REWARD_AD_CLOSED.toString());
        }
        loadTTAdRewardVideo();

    }

    @Override
    public void onVideoComplete() {
        EventDispatcher.sendEventToNative(NativeEvent.ON_REWARD_AD_DISPLAY_COMPLETE.toString());

    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        isGetAdVideoReward = true;
    }
}
