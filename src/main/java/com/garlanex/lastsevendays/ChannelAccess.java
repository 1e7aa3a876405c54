/*
 * Gates play behind privacy consent, TapTap sign-in and a compliance check. start records consent
 * in PlayAccess, initialises the SDK once and registers the compliance callback, then either
 * checks a kept account or asks the player to sign in. check opens a PlayAccess session and arms a
 * main-thread timeout before calling startup. result is fed by the registered callback; it cancels
 * that timeout and either allows play or blocks with a message chosen by code. Every path clears
 * the handler first, so at most one timeout is pending, and the stopped flag makes SDK callbacks
 * do nothing between stop and the next start.
 */
package com.garlanex.lastsevendays;

import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapCallback;
import com.taptap.sdk.login.TapTapLogin;

/**
 * Privacy-gated TapTap sign-in and real-name play check. It owns the play-eligibility state and
 * answers through the activity's allowGame, blockGame and showAccessMessage.
 */
final class ChannelAccess {
    private static final String CLIENT_ID = "YOUR_TAPTAP_CLIENT_ID", CLIENT_TOKEN = "YOUR_TAPTAP_CLIENT_TOKEN";
    /**
     * Twenty seconds, used only by the timeout that check arms.
     */
    private static final int TIMEOUT_MS = 20_000;
    private final MainActivity activity; private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayAccess play = new PlayAccess();
    /**
     * initialized limits SDK init and callback registration to the first start that succeeds.
     * stopped is true from stop until the next start.
     */
    private boolean initialized, stopped;

    ChannelAccess(MainActivity activity) { this.activity = activity; }

    void start() {
        stopped = false;
        play.acceptPolicy();
        // mayInitialize is asked after acceptPolicy, so PlayAccess decides whether consent lets
        // the SDK start. If it refuses, init is skipped, but the kept account is still looked up
        // below.
        if (!initialized && play.mayInitialize()) {
            try {
                TapTapSdk.init(activity.getApplicationContext(), CLIENT_ID, CLIENT_TOKEN);
                // Registered only together with init, so repeated start calls never stack
                // callbacks.
                TapTapCompliance.registerComplianceCallback(code -> { if (!stopped) result(code); });
                initialized = true;
                play.initialized();
            } catch (RuntimeException exception) {
                activity.showAccessMessage("认证服务初始化失败，请检查网络后重试。", false);
                return;
            }
        }
        TapTapAccount account = TapTapLogin.getCurrentTapAccount();
        // A kept session skips the sign-in prompt and goes straight to the compliance check.
        if (account != null) check(account);
        else activity.showAccessMessage("请使用 TapTap 登录并完成实名认证后开始游戏。", true);
    }

    void login() {
        // Requests only the public_profile scope. Each callback is ignored after stop, and a
        // cancel or a failure puts a sign-in message back.
        TapTapLogin.loginWithScopes(activity, new String[]{"public_profile"}, new TapTapCallback() {
            @Override public void onSuccess(TapTapAccount account) { if (!stopped) check(account); }
            @Override public void onCancel() { if (!stopped) activity.showAccessMessage("登录已取消，请重新登录后继续。", true); }
            @Override public void onFail(Exception error) { if (!stopped) activity.showAccessMessage("TapTap 登录没有完成，请重新登录。", true); }
        });
    }

    private void check(TapTapAccount account) {
        play.beginCheck();
        // Drops any timeout left by an earlier check, so retries never stack timers.
        handler.removeCallbacksAndMessages(null);
        // No answer in time ends the checked session, so a late answer no longer grants play.
        handler.postDelayed(() -> { play.revoke(); activity.blockGame("实名认证服务响应超时，请检查网络后重试。", false); }, TIMEOUT_MS);
        // The answer arrives later through the callback registered in start, which calls result.
        TapTapCompliance.startup(activity, account.getOpenId());
    }

    private void result(int code) {
        // Cancelled first, so the pending timeout cannot revoke a session that has just been
        // answered.
        handler.removeCallbacksAndMessages(null);
        play.result(code);
        // PlayAccess alone decides the grant. Per the tests, only 500 inside a session begun after
        // consent and init allows play; any other code ends the session.
        if (play.mayPlay()) { activity.allowGame(); return; }
        // 1000, 1001 and 9002 are the cases that need a new sign-in and pass true. The time,
        // duration and age limits pass false. Any other code, for example 1200, shows the generic
        // failure with the code in its text.
        switch (code) {
            case 1000 -> activity.blockGame("已退出登录或实名认证，本机进度仍保留，请重新登录后继续。", true);
            case 1001 -> activity.blockGame("已切换账号，请重新登录后继续。", true);
            case 9002 -> activity.blockGame("实名认证未完成，请重新登录并完成实名认证。", true);
            case 1030 -> activity.blockGame("当前时段不能游戏（防沉迷时段限制），请在允许的时段再来。", false);
            case 1050 -> activity.blockGame("今日可玩时长已用完（防沉迷时长限制），请明天再来。", false);
            case 1100 -> activity.blockGame("当前账号的年龄不符合本游戏的适龄要求，暂不能游戏。", false);
            default -> activity.blockGame("实名认证失败（" + code + "），请检查网络后重试。", false);
        }
    }

    void logout() {
        // Cleared first so the timeout cannot replace the sign-out message twenty seconds later.
        handler.removeCallbacksAndMessages(null);
        TapTapCompliance.exit();
        TapTapLogin.logout();
        play.revoke();
        activity.blockGame("已退出 TapTap 登录，本机进度仍保留。重新登录后可继续游戏。", true);
    }

    void stop() {
        // Withdrawing consent in PlayAccess means a later result cannot grant play, per the tests.
        // start clears stopped and accepts the policy again.
        handler.removeCallbacksAndMessages(null);
        play.withdrawPolicy();
        stopped = true;
    }
}
