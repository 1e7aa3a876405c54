/*
 * Runs the optional rewarded-video flow that the player starts. show checks the request, opens a
 * RewardSession and asks once for ad consent, which is saved in SharedPreferences. load then
 * starts the ad SDK the first time it is needed, with the privacy controller attached, and
 * requests a video for the reward type; present plays that video. Each SDK callback is moved to
 * the UI thread and checked against the session id, so callbacks that arrive after a request has
 * ended are ignored. finish is the common exit: it clears the session, timeout, dialog and ad,
 * then passes the result string to the stored callback at most once.
 */
package com.garlanex.lastsevendays;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapRewardVideoAd;

import java.util.function.Consumer;

final class RewardAds {
    /**
     * CONSENT is the preference key for the saved consent flag. Renaming it makes every player be
     * asked again, because the constructor reads a missing key as false.
     */
    private static final String PREFS = "reward-ads", CONSENT = "consent-2026-10-15";
    private static final String MEDIA_KEY = "YOUR_TAPADN_MEDIA_KEY";
    // TapADN media id
    private static final long MEDIA_ID = 0L;
    /**
     * Twenty seconds from the start of a load until a request whose ad has not been shown is
     * failed.
     */
    private static final int TIMEOUT_MS = 20_000;
    /**
     * The handler runs on the main looper, so the timeout changes state on the same UI thread as
     * the callbacks that use runOnUiThread.
     */
    private final MainActivity activity; private final Handler handler = new Handler(Looper.getMainLooper());
    private final RewardSession session = new RewardSession();
    /**
     * initialized makes SDK setup happen once per instance; loader is reused across requests; ad
     * holds the video now playing so that finish can dispose it.
     */
    private boolean initialized, consent; private TapAdNative loader; private TapRewardVideoAd ad;
    /**
     * reply is the caller's callback for the active request. consentDialog is kept so that finish
     * can close it when a request ends some other way.
     */
    private Consumer<String> reply; private AlertDialog consentDialog;
    /**
     * Passed to SDK init; all eleven overrides return false, so no optional device, network,
     * sensor, location or app-list data is allowed.
     */
    private final TapAdCustomController privacy = new TapAdCustomController() {
        @Override public boolean isCanUsePhoneState() { return false; }
        @Override public boolean isCanUseWifiState() { return false; }
        @Override public boolean isCanUseWriteExternal() { return false; }
        @Override public boolean isCanUseAndroidId() { return false; }
        @Override public boolean isCanUseLocation() { return false; }
        @Override public boolean alist() { return false; }
        @Override public boolean isCanUseBssid() { return false; }
        @Override public boolean isCanUseOaid() { return false; }
        @Override public boolean isCanUsePhoneMacAddress() { return false; }
        @Override public boolean isCanUseSensor() { return false; }
        @Override public boolean isCanUseSsid() { return false; }
    };

    /**
     * Restores consent from preferences; with no stored value it is false, so the first show opens
     * the dialog.
     */
    RewardAds(MainActivity activity) { this.activity = activity; consent = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(CONSENT, false); }
    /**
     * Ads count as available whenever the media key string is not empty.
     */
    boolean available() { return !MEDIA_KEY.isEmpty(); }

    /**
     * begin is the last check in the condition, so a refusal for availability or canRequestReward
     * never opens a session. An "unavailable" reply goes straight to the given callback and leaves
     * reply, which belongs to any request already running, untouched.
     */
    void show(String id, String rewardType, Consumer<String> callback) {
        if (!available() || !activity.canRequestReward() || !session.begin(id)) { callback.accept("unavailable"); return; }
        reply = callback;
        // Without consent, each dialog exit except the positive button ends the request with
        // "cancelled".
        if (!consent) {
            consentDialog = new AlertDialog.Builder(activity).setTitle("自愿广告说明")
                .setMessage("观看广告将使用 TapADN 服务，由上海艾得\u84bd数字科技有限公司处理网络IP、设备基础信息及广告展示和交互记录，用于广告投放、计费与反作弊。个性化广告及可选设备标识、定位、应用列表采集已关闭。拒绝不影响正常游戏。完整说明可在隐私政策的广告章节查看。")
                .setNeutralButton("阅读隐私政策", (d, w) -> { finish("cancelled"); activity.showPrivacyPolicy(); })
                .setNegativeButton("暂不观看", (d, w) -> finish("cancelled"))
                .setPositiveButton("同意并观看", (d, w) -> {
                    // The dialog can outlive its request; if cancel or pause cleared the session
                    // meanwhile, owns fails and no load starts.
                    if (!session.owns(id) || !activity.canRequestReward()) { finish("cancelled"); return; }
                    // Consent is saved before loading, so later calls to show skip the dialog even
                    // if this load fails.
                    consent = true; activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(CONSENT, true).apply(); load(id, rewardType);
                }).setOnCancelListener(d -> finish("cancelled")).create();
            consentDialog.show();
        } else load(id, rewardType);
    }

    private void load(String id, String rewardType) {
        // Checked again because load is reached both directly from show and later from the dialog
        // button.
        if (!activity.canRequestReward() || !consent || !session.owns(id)) { finish("cancelled"); return; }
        final long space; final String name; final int amount;
        // Each reward type gives its own ad space, reward name and amount. An unknown type ends
        // the session with "failed" before the SDK is touched.
        switch (rewardType) {
            case "cash" -> { space = 1_070_240L; name = "游戏资金"; amount = 100_000; }
            case "storage" -> { space = 1_070_241L; name = "仓库格数"; amount = 50; }
            case "activity" -> { space = 1_070_242L; name = "今日活动点"; amount = 3; }
            default -> { finish("failed"); return; }
        }
        try {
            if (!initialized) {
                TapAdSdk.putMediaGlobalSettings("personal_ads_type", "0");
                TapAdSdk.init(activity.getApplicationContext(), new TapAdConfig.Builder()
                    .withMediaId(MEDIA_ID).withMediaName("末日前七日").withMediaKey(MEDIA_KEY)
                    .withCustomController(privacy).shakeEnabled(false).enableDebug(false).build());
                // Set only after init returns without throwing; a failed init is tried again on
                // the next load.
                initialized = true;
            }
            if (loader == null) loader = TapAdManager.get().createAdNative(activity);
            // The timeout fails the request only if it is still owned and not yet shown, so an ad
            // that is playing is never cut off.
            handler.postDelayed(() -> { if (session.owns(id) && !session.shown) finish("failed"); }, TIMEOUT_MS);
            // Both the load and the cached callbacks call present; the shown check in present
            // makes the second call do nothing.
            loader.loadRewardVideoAd(new AdRequest.Builder().withSpaceId(space).withRewardName(name).withRewardAmount(amount).build(), new TapAdNative.RewardVideoAdListener() {
                @Override public void onError(int code, String message) { activity.runOnUiThread(() -> { if (session.owns(id)) finish("failed"); }); }
                @Override public void onRewardVideoAdLoad(TapRewardVideoAd loaded) { activity.runOnUiThread(() -> present(id, loaded)); }
                @Override public void onRewardVideoCached(TapRewardVideoAd cached) { activity.runOnUiThread(() -> present(id, cached)); }
            });
        } catch (RuntimeException ignored) { finish("failed"); }
    }

    private void present(String id, TapRewardVideoAd loaded) {
        // The session has moved on, so the ad is disposed unless it is the one stored in ad. After
        // finish, ad is null, so a stale ad is always disposed.
        if (!session.owns(id)) { if (loaded != ad) loaded.dispose(); return; }
        if (session.shown) return;
        if (!consent || !activity.canRequestReward() || !loaded.isValid()) { loaded.dispose(); finish("failed"); return; }
        // shown is set before the ad plays so the pending timeout skips it, and ad is stored so
        // finish can dispose it.
        ad = loaded; session.shown = true;
        loaded.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
            @Override public void onAdShow(TapRewardVideoAd rewardAd) {}
            @Override public void onAdValidShow(TapRewardVideoAd rewardAd) {}
            @Override public void onAdClick(TapRewardVideoAd rewardAd) {}
            @Override public void onVideoComplete(TapRewardVideoAd rewardAd) {}
            @Override public void onSkippedVideo(TapRewardVideoAd rewardAd) {}
            @Override public void onRewardVerify(TapRewardVideoAd rewardAd, boolean verified, int amount, String name, int code, String msg) {
                // A reward counts only while consent is still given; session.verify also requires
                // ownership and a shown ad.
                activity.runOnUiThread(() -> { if (consent) session.verify(id, verified); });
            }
            @Override public void onVideoError(TapRewardVideoAd rewardAd) { activity.runOnUiThread(() -> { if (session.owns(id)) finish("failed"); }); }
            // session.finish gives "rewarded" or "cancelled" only for the owning request and null
            // for stale ones; finish then releases the ad and replies.
            @Override public void onAdClose(TapRewardVideoAd rewardAd) { activity.runOnUiThread(() -> { String result = session.finish(id); if (result != null) finish(result); }); }
        });
        try { loaded.showRewardVideoAd(activity); } catch (RuntimeException ignored) { finish("failed"); }
    }
    /**
     * The session is cleared first so callbacks queued later fail owns, and every pending timeout
     * is removed. reply is set to null before the call, so a nested finish from inside the
     * callback finds nothing to call.
     */
    private void finish(String result) {
        session.cancel(); handler.removeCallbacksAndMessages(null);
        if (consentDialog != null) { consentDialog.dismiss(); consentDialog = null; }
        if (ad != null) { TapRewardVideoAd old = ad; ad = null; old.dispose(); }
        Consumer<String> callback = reply; reply = null; if (callback != null) callback.accept(result);
    }
    void cancel() { finish("cancelled"); }
    /**
     * Cancels only before the ad is shown; a video already playing goes on to its own close
     * callback.
     */
    void pause() { if (session.id != null && !session.shown) cancel(); }
    /**
     * Ends any current request, then clears consent in memory and in preferences, so the next show
     * asks again.
     */
    void revoke() { cancel(); consent = false; activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(CONSENT).apply(); }
    /**
     * The positive button calls revoke; the negative button only closes the dialog.
     */
    void settings() { new AlertDialog.Builder(activity).setTitle("自愿广告设置").setMessage("个性化广告已关闭。仅主动选择观看时请求广告；撤回广告同意不影响正常游戏。").setNegativeButton("返回", null).setPositiveButton("撤回广告同意", (d, w) -> revoke()).show(); }
}
