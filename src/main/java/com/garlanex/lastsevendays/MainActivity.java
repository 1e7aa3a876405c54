package com.garlanex.lastsevendays;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowInsets;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/** Android host: the game runs in an app-controlled WebView with no browser controls. */
public final class MainActivity extends Activity {
    private static final String POLICY_VERSION = "2026-10-15.ads.1";
    private FrameLayout root;
    private WebView game;
    private LinearLayout accessPanel;
    private ChannelAccess access;
    private RewardAds rewardAds;
    private boolean allowed;
    private boolean foreground;
    private boolean started;
    private android.app.AlertDialog exitDialog;

    @Override public void onCreate(Bundle saved) {
        super.onCreate(saved);
        root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(24, 43, 40));
        root.setOnApplyWindowInsetsListener((v, insets) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From API 30 the keyboard inset is included, so the root is padded above the IME.
                // Every child of root stays clear of the system bars. The insets are returned
                // unconsumed.
                Insets i = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout() | WindowInsets.Type.ime());
                v.setPadding(i.left, i.top, i.right, i.bottom);
            } else {
                v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            }
            return insets;
        });
        setContentView(root);
        access = new ChannelAccess(this);
        rewardAds = new RewardAds(this);
        // From API 33, back gestures come through this callback. Older versions reach requestExit
        // through onBackPressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getOnBackInvokedDispatcher()
            .registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::requestExit);
        // Consent is stored under the policy version, so changing POLICY_VERSION shows the consent
        // screen again. The empty default never matches a version.
        if (POLICY_VERSION.equals(getPreferences(MODE_PRIVATE).getString("privacy-consent", ""))) access.start();
        else showPolicyConsent();
    }

    private void createGame() {
        game = new WebView(this);
        WebView.setWebContentsDebuggingEnabled(false);
        game.setBackgroundColor(Color.rgb(24, 43, 40));
        WebSettings settings = game.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false); settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false); settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        settings.setMediaPlaybackRequiresUserGesture(true);
        // These cookie settings apply to the process-wide CookieManager, not only this WebView.
        android.webkit.CookieManager.getInstance().setAcceptCookie(false);
        android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(game, false);
        WebViewAssetLoader assets = new WebViewAssetLoader.Builder()
            .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(this)).build();
        game.setWebViewClient(new WebViewClient() {
            @Override public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (rewardAds != null) rewardAds.cancel();
                // Clearing game first makes notifyHost and withSavedProgress treat the crashed
                // view as gone. Resetting started keeps resume from being sent until a fresh page
                // finishes loading.
                if (view == game) { game = null; started = false; }
                if (view.getParent() instanceof FrameLayout) ((FrameLayout) view.getParent()).removeView(view);
                view.destroy();
                if (!isFinishing() && !isDestroyed()) {
                    LinearLayout panel = newPanel("游戏画面意外中断。不会清除本机存档，可恢复到上次成功保存的位置。");
                    // allowed is checked again at click time, because access may have been blocked
                    // while the panel was showing.
                    if (allowed) button(panel, "重新打开游戏（保留存档）", () -> { if (allowed) allowGame(); });
                    else button(panel, "重新登录", () -> access.login());
                    button(panel, "退出游戏", MainActivity.this::finish);
                }
                // Returning true marks the crash as handled. Returning false would let WebView
                // kill the app process.
                return true;
            }
            @Override public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Photos matched by allowsInlinePhoto load from the network as subresources only.
                // A main-frame request never takes this path.
                if (!request.isForMainFrame() && GameOrigin.allowsInlinePhoto(request.getUrl().toString())) return null;
                if (GameOrigin.allows(request.getUrl().toString())) {
                    WebResourceResponse local = assets.shouldInterceptRequest(request.getUrl());
                    if (local != null) return local;
                }
                // Everything else gets an empty 404, including allowed-origin paths with no
                // bundled asset, so no other request reaches the network.
                return new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", Collections.emptyMap(),
                    new java.io.ByteArrayInputStream(new byte[0]));
            }
            @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // true cancels navigation to any URL GameOrigin rejects. Allowed URLs load in this
                // same WebView.
                return !GameOrigin.allows(request.getUrl().toString());
            }
            @Override public void onPageFinished(WebView view, String url) {
                if (!GameOrigin.allows(url)) return;
                started = true;
                // A page can finish loading after onPause or blockGame already sent pause, before
                // its script existed, so the pause is repeated here.
                if (!foreground || !allowed) notifyHost("pause");
            }
        });
        game.setWebChromeClient(new WebChromeClient());
        if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER))
            WebViewCompat.addWebMessageListener(game, "MakaRewardAds", Collections.singleton("https://appassets.androidplatform.net"),
                (view, message, sourceOrigin, isMainFrame, replyProxy) -> {
                    // Messages are accepted only from the main frame of the asset origin, and only
                    // while the loaded URL still passes GameOrigin.
                    if (!isMainFrame || !"https".equals(sourceOrigin.getScheme()) ||
                        !"appassets.androidplatform.net".equals(sourceOrigin.getAuthority()) || !GameOrigin.allows(view.getUrl())) return;
                    try {
                        String text = message.getData();
                        // Oversized messages are dropped before parsing. The limit is 512
                        // characters.
                        if (text == null || text.length() > 512) return;
                        JSONObject request = new JSONObject(text);
                        String type = request.optString("type"), id = request.optString("id");
                        if ("status".equals(type)) { replyProxy.postMessage("{\"type\":\"status\",\"available\":" + rewardAds.available() + "}"); return; }
                        if ("cancel".equals(type)) { rewardAds.cancel(); return; }
                        String kind = request.optString("kind");
                        // Anything other than a well-formed show request is ignored silently. For
                        // example, "ad-abc12" passes the id check, while "ad-ab" is too short.
                        if (!"show".equals(type) || !id.matches("ad-[a-z0-9-]{5,100}") ||
                            !java.util.Arrays.asList("cash", "storage", "activity").contains(kind)) return;
                        rewardAds.show(id, kind, status -> {
                            // The ad result can arrive after a crash, destroy or block. In those
                            // cases the reply is dropped.
                            if (game == null || isDestroyed() || !allowed) return;
                            try { replyProxy.postMessage(new JSONObject().put("id", id).put("status", status).toString()); } catch (JSONException ignored) {}
                        });
                    } catch (JSONException ignored) {}
                });
        root.addView(game, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // WebViewAssetLoader maps this virtual https URL to the bundled asset game/index.html.
        game.loadUrl("https://appassets.androidplatform.net/assets/game/index.html");
    }

    /**
     * The WebView is created only once and only resumed while in the foreground. resume is sent
     * only after a page has finished loading.
     */
    void allowGame() {
        allowed = true;
        if (accessPanel != null) { root.removeView(accessPanel); accessPanel = null; }
        if (game == null) createGame();
        game.setVisibility(android.view.View.VISIBLE);
        if (foreground) {
            game.onResume();
            if (started) notifyHost("resume");
        }
    }

    void blockGame(String message, boolean withLogin) {
        // Ads are cancelled before access is withdrawn. The page is told to pause before its
        // WebView is paused.
        if (rewardAds != null) rewardAds.cancel();
        allowed = false;
        if (game != null) {
            notifyHost("pause");
            game.onPause();
            game.setVisibility(android.view.View.GONE);
        }
        showAccessMessage(message, withLogin);
    }

    private LinearLayout newPanel(String message) {
        // Only one panel exists at a time, and each new panel replaces the previous one.
        if (accessPanel != null) root.removeView(accessPanel);
        accessPanel = new LinearLayout(this);
        accessPanel.setOrientation(LinearLayout.VERTICAL);
        accessPanel.setGravity(Gravity.CENTER);
        accessPanel.setPadding(36, 36, 36, 36);
        accessPanel.setBackgroundColor(Color.rgb(24, 43, 40));
        TextView title = new TextView(this); title.setText("末日前七日");
        title.setTextColor(Color.rgb(247, 229, 188)); title.setTextSize(28);
        accessPanel.addView(title);
        TextView body = new TextView(this); body.setText(message);
        body.setTextColor(Color.WHITE); body.setTextSize(16); body.setPadding(0, 24, 0, 24);
        accessPanel.addView(body);
        root.addView(accessPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return accessPanel;
    }

    private void button(LinearLayout panel, String text, Runnable action) {
        Button button = new Button(this); button.setText(text);
        button.setOnClickListener(v -> action.run()); panel.addView(button);
    }

    void showAccessMessage(String message, boolean withLogin) {
        LinearLayout panel = newPanel(message);
        if (withLogin) button(panel, "TapTap 登录并继续", () -> access.login());
        button(panel, "查看隐私政策", this::showPrivacyPolicy);
        if (!withLogin && (message.contains("失败") || message.contains("超时"))) button(panel, "重试认证服务", () -> access.start());
        // The save retry is offered only while a WebView exists to save from.
        if (game != null) button(panel, "重试保存进度", () -> withSavedProgress(() ->
            Toast.makeText(this, "进度已保存。", Toast.LENGTH_SHORT).show()));
        button(panel, "退出游戏", this::requestExit);
    }

    private void showPolicyConsent() {
        LinearLayout panel = newPanel("游戏进度只保存在本机。此版本通过 TapTap 登录和实名防沉迷服务核验可玩状态，需要网络。请先阅读隐私政策，再决定是否继续。");
        button(panel, "阅读隐私政策", this::showPrivacyPolicy);
        CheckBox agree = new CheckBox(this); agree.setText("我已阅读并同意隐私政策");
        agree.setTextColor(Color.WHITE); panel.addView(agree);
        Button continueButton = new Button(this); continueButton.setText("同意并继续");
        continueButton.setEnabled(false); panel.addView(continueButton);
        agree.setOnCheckedChangeListener((v, checked) -> continueButton.setEnabled(checked));
        continueButton.setOnClickListener(v -> {
            getPreferences(MODE_PRIVATE).edit().putString("privacy-consent", POLICY_VERSION).apply();
            access.start();
        });
        button(panel, "不同意并退出", MainActivity.this::finish);
    }

    void showPrivacyPolicy() {
        String policy;
        try (InputStream input = getAssets().open("privacy-policy.txt");
            java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            // The asset is read whole and decoded as UTF-8. A read failure shows the fallback text
            // instead of throwing.
            for (int read; (read = input.read(buffer)) != -1;) output.write(buffer, 0, read);
            policy = new String(output.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException exception) {
            policy = "隐私政策暂时无法读取，请退出并联系开发者。";
        }
        TextView text = new TextView(this); text.setText(policy); text.setPadding(30, 20, 30, 20);
        text.setTextIsSelectable(true);
        android.widget.ScrollView scroll = new android.widget.ScrollView(this); scroll.addView(text);
        new android.app.AlertDialog.Builder(this).setTitle("隐私政策").setView(scroll)
            .setPositiveButton("关闭", null).show();
    }

    private void notifyHost(String method) {
        // The guard keeps pages without the host object from throwing. This does nothing once game
        // is null.
        if (game != null) game.evaluateJavascript(
            "window.__MakaAndroidHost && window.__MakaAndroidHost." + method + "()", null);
    }

    @Override protected void onPause() {
        foreground = false;
        if (rewardAds != null) rewardAds.pause();
        // Order on pause: ads first, then the page, then the WebView, then super.
        notifyHost("pause"); if (game != null) game.onPause(); super.onPause();
    }

    @Override protected void onResume() {
        super.onResume(); foreground = true;
        // A blocked game stays paused when the activity returns to the foreground.
        if (game != null && allowed) {
            game.onResume();
            if (started) notifyHost("resume");
        }
    }
    @Override public void onBackPressed() {
        requestExit();
    }

    private void requestExit() {
        if (game == null) {
            finish();
            return;
        }
        // Repeated back presses do not stack menus.
        if (exitDialog != null && exitDialog.isShowing()) return;
        withSavedProgress(() -> {
            // Back steps through WebView history first. The menu appears only at the root, and
            // only after the save is confirmed.
            if (allowed && game.canGoBack()) {
                game.goBack();
                return;
            }
            // A second press can queue its save before the first menu shows.
            if (exitDialog != null && exitDialog.isShowing()) return;
            exitDialog = new android.app.AlertDialog.Builder(this)
                .setTitle("游戏菜单").setMessage("进度保存在本机，下次打开可以继续。")
                .setNegativeButton("继续游戏", null)
                .setPositiveButton("退出", (dialog, which) -> finish())
                .setNeutralButton("隐私与账号", (dialog, which) -> showPrivacySettings())
                .create();
            exitDialog.show();
        });
    }

    private void withSavedProgress(Runnable then) {
        if (game == null) {
            then.run();
            return;
        }
        // evaluateJavascript yields JSON text, so only a literal true proceeds. A string result
        // arrives quoted, as "\"true\"", and fails. A page without the host object counts as
        // saved.
        game.evaluateJavascript("window.__MakaAndroidHost ? window.__MakaAndroidHost.prepareExit() : true", value -> {
            // The callback can arrive after the activity is already finishing.
            if (isFinishing() || isDestroyed()) return;
            if (!"true".equals(value)) {
                Toast.makeText(this, "进度尚未保存，请保持游戏打开并重试保存。", Toast.LENGTH_LONG).show();
                return;
            }
            then.run();
        });
    }

    @Override protected void onDestroy() {
        if (rewardAds != null) rewardAds.cancel();
        if (access != null) access.stop();
        // The view is detached from its parent before destroy.
        if (game != null) { ((FrameLayout) game.getParent()).removeView(game); game.destroy(); game = null; }
        super.onDestroy();
    }

    private void showPrivacySettings() {
        String[] options = new String[]{
            "查看隐私政策", "退出 TapTap 登录（保留本机进度）", "自愿广告设置", "撤回隐私同意并退出"
        };
        new android.app.AlertDialog.Builder(this).setTitle("隐私与账号").setItems(options, (dialog, which) -> {
            if (which == 0) showPrivacyPolicy();
            else if (which == 1) access.logout();
            else if (which == 2) rewardAds.settings();
            else new android.app.AlertDialog.Builder(this)
                .setTitle("撤回隐私同意？").setMessage("将退出认证和游戏，本机进度仍保留。下次打开时重新由你决定是否同意。")
                .setNegativeButton("取消", null)
                .setPositiveButton("撤回并退出", (confirmDialog, confirmWhich) -> {
                    // Withdrawal clears consent, signs out, stops access, revokes ads and blocks
                    // the game, in that order. The app closes only if prepareExit confirms the
                    // save.
                    getPreferences(MODE_PRIVATE).edit().remove("privacy-consent").apply();
                    access.logout();
                    access.stop();
                    rewardAds.revoke();
                    blockGame("隐私同意已撤回。认证和游戏已停止，请退出游戏。", false);
                    withSavedProgress(MainActivity.this::finish);
                }).show();
        }).show();
    }

    boolean canRequestReward() {
        // Reward requests need granted access, a visible activity, and no shutdown in progress.
        return allowed && foreground && !isFinishing() && !isDestroyed();
    }
}
