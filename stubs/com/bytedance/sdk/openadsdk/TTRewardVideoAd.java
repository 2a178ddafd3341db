/*
 * Stand-in for the ad SDK's rewarded video ad: showing plays the whole video at once, telling the
 * listener on the main looper that it showed, completed, earned its reward and closed.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener = null;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener played = listener;
        // Without a listener nothing is shown, whereas the SDK plays the ad with or without one.
        if (played == null) {
            return;
        }
        handler.post(() -> {
            played.onAdShow();
            played.onVideoComplete();
            played.onRewardVerify(true, 1, "", 0, "");
            played.onRewardArrived(true, 0, new Bundle());
            played.onAdClose();
        });
    }
}
