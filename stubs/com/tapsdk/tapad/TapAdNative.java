// Stand-in for the TapADN ad SDK (an ad service that is not rebuilt here): loads a local reward ad
// made from the request, answering on the main looper; no server is called.
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

public final class TapAdNative {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TapRewardVideoAd ad);
        void onRewardVideoCached(TapRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdRequest request, RewardVideoAdListener listener) {
        if (TapAdSdk.config == null) { handler.post(() -> listener.onError(-1, "TapAdSdk.init has not run")); return; }
        if (request.spaceId == 0) { handler.post(() -> listener.onError(-2, "the request has no space id")); return; }
        TapRewardVideoAd ad = new TapRewardVideoAd(request);
        handler.post(() -> listener.onRewardVideoAdLoad(ad));
        handler.post(() -> listener.onRewardVideoCached(ad));
    }
}
