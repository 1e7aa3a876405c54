// Stand-in for the TapADN ad SDK (an ad service that is not rebuilt here): a reward ad that plays no
// video and reports a completed, verified view on the main looper.
package com.tapsdk.tapad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class TapRewardVideoAd {
    private final AdRequest request;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;
    private boolean disposed;

    public interface RewardAdInteractionListener {
        void onAdShow(TapRewardVideoAd ad);
        void onAdValidShow(TapRewardVideoAd ad);
        void onAdClick(TapRewardVideoAd ad);
        void onVideoComplete(TapRewardVideoAd ad);
        void onSkippedVideo(TapRewardVideoAd ad);
        void onRewardVerify(TapRewardVideoAd ad, boolean verified, int amount, String name, int code, String message);
        void onVideoError(TapRewardVideoAd ad);
        void onAdClose(TapRewardVideoAd ad);
    }

    TapRewardVideoAd(AdRequest request) { this.request = request; }

    public boolean isValid() { return !disposed; }

    public void dispose() { disposed = true; handler.removeCallbacksAndMessages(null); }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { this.listener = listener; }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        if (l == null || disposed) return;
        handler.post(() -> l.onAdShow(this));
        handler.post(() -> l.onAdValidShow(this));
        handler.post(() -> l.onVideoComplete(this));
        handler.post(() -> l.onRewardVerify(this, true, request.rewardAmount, request.rewardName, 0, ""));
        handler.post(() -> l.onAdClose(this));
    }
}
