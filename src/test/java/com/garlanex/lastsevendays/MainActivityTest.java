/*
 * Covers MainActivity's screens and their order: consent before sign-in, the policy text, the
 * page's pause and resume hooks, back's save-then-menu flow, withdrawing consent, a crashed
 * renderer and a retried save. Dialogs are read as ShadowAlertDialog's latest, so each check
 * follows directly after the action that opened it.
 */
package com.garlanex.lastsevendays;

import static com.garlanex.lastsevendays.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }

    /**
     * Declining finishes the activity. Continuing needs the checkbox first, and it then stores a
     * versioned consent string under privacy-consent in the activity's own preferences.
     */
    @Test public void firstStartAsksForConsentBeforeSignIn() {
        MainActivity declined = start().get();
        click(declined, "不同意并退出");
        assertTrue(declined.isFinishing());

        MainActivity activity = start().get();
        assertFalse(find(activity, "同意并继续").isEnabled());
        click(activity, "我已阅读并同意隐私政策");
        click(activity, "同意并继续");
        assertEquals("2026-10-15.ads.1", activity.getPreferences(Context.MODE_PRIVATE).getString("privacy-consent", ""));
        assertNotNull(find(activity, "TapTap 登录并继续"));
    }

    /**
     * Kept consent lets a new activity skip straight to the sign-in prompt.
     */
    @Test public void laterStartWithConsentGoesStraightToSignIn() {
        MainActivity first = start().get();
        click(first, "我已阅读并同意隐私政策");
        click(first, "同意并继续");
        MainActivity next = start().get();
        assertNull(find(next, "同意并继续"));
        assertNotNull(find(next, "TapTap 登录并继续"));
    }

    @Test public void readingThePolicyShowsTheAsset() throws Exception {
        MainActivity activity = start().get();
        click(activity, "阅读隐私政策");
        // The policy dialog's view is a ScrollView whose first child is the TextView that holds
        // the whole asset.
        String shown = ((TextView) ((ScrollView) shadowOf(dialog()).getView()).getChildAt(0)).getText().toString();
        try (InputStream asset = activity.getAssets().open("privacy-policy.txt")) {
            assertEquals(new String(asset.readAllBytes(), StandardCharsets.UTF_8), shown);
        }
        assertTrue(shown.contains("TapADN"));
    }

    /**
     * Pause always reaches the WebView and the page's pause() hook, but resume() is sent only
     * after onPageFinished. After a 1050 block, resuming still leaves pause() as the last script.
     */
    @Test public void pauseAndResumeReachThePageOnceLoaded() throws Exception {
        ActivityController<MainActivity> controller = playing();
        WebView game = game(controller.get());
        controller.pause();
        assertTrue(shadowOf(game).wasOnPauseCalled());
        assertTrue(shadowOf(game).getLastEvaluatedJavascript().contains("pause()"));
        controller.resume();
        assertTrue(shadowOf(game).wasOnResumeCalled());
        assertFalse("no resume before the page has loaded", shadowOf(game).getLastEvaluatedJavascript().contains("resume()"));
        shadowOf(game).getWebViewClient().onPageFinished(game, GAME_URL);
        controller.pause().resume();
        assertTrue(shadowOf(game).getLastEvaluatedJavascript().contains("resume()"));

        compliance(1050);
        controller.pause().resume();
        assertTrue("a blocked game stays paused", shadowOf(game).getLastEvaluatedJavascript().contains("pause()"));
    }

    /**
     * A quoted "true" counts as unsaved and gives a toast with no menu. With history, back goes
     * back in the WebView instead. With no history, a second press before the first answer still
     * yields one menu, and its positive button finishes the activity.
     */
    @Test public void backAsksThePageToSaveBeforeTheMenu() {
        MainActivity activity = playing().get();
        WebView game = game(activity);
        activity.onBackPressed();
        pageAnswers(game, "\"true\"");
        assertEquals("进度尚未保存，请保持游戏打开并重试保存。", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        shadowOf(game).setCanGoBack(true);
        activity.onBackPressed();
        pageAnswers(game, "true");
        assertEquals(1, shadowOf(game).getGoBackInvocations());
        assertNull(dialog());

        shadowOf(game).setCanGoBack(false);
        activity.onBackPressed();
        ValueCallback<String> firstPress = shadowOf(game).getLastEvaluatedJavascriptCallback();
        activity.onBackPressed();
        // The first press's callback is answered before the second's, and still only one dialog is
        // shown.
        firstPress.onReceiveValue("true");
        pageAnswers(game, "true");
        assertEquals("a quick second back shows no second menu", 1, ShadowDialog.getShownDialogs().size());
        assertEquals("游戏菜单", shadowOf(dialog()).getTitle().toString());
        assertEquals("继续游戏", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("隐私与账号", dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertFalse(activity.isFinishing());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Item 0 shows the policy. Item 3, once confirmed, clears the privacy consent and the
     * reward-ad consent key, signs out and shows a notice. The activity finishes only after the
     * page confirms the save, and a new start asks for consent again.
     */
    @Test public void withdrawingConsentSignsOutRevokesAdsAndCloses() {
        MainActivity activity = playing().get();
        WebView game = game(activity);
        activity.getSharedPreferences("reward-ads", Context.MODE_PRIVATE).edit().putBoolean("consent-2026-10-15", true).apply();
        privacyMenu(activity);
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("隐私政策", shadowOf(dialog()).getTitle().toString());

        privacyMenu(activity);
        shadowOf(dialog()).clickOnItem(3);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).contains("privacy-consent"));
        assertFalse(activity.getSharedPreferences("reward-ads", Context.MODE_PRIVATE).contains("consent-2026-10-15"));
        assertNull(com.taptap.sdk.login.TapTapLogin.getCurrentTapAccount());
        assertTrue(screen(activity).contains("隐私同意已撤回"));
        assertFalse(activity.isFinishing());
        pageAnswers(game, "true");
        assertTrue(activity.isFinishing());
        assertNotNull(find(start().get(), "同意并继续"));
    }

    /**
     * The client reports the lost renderer as handled, detaches and destroys the dead view, and
     * offers a reopen button that builds a new WebView on the same game URL.
     */
    @Test public void aCrashedRendererCanBeReopenedKeepingTheSave() {
        MainActivity activity = playing().get();
        WebView crashed = game(activity);
        assertTrue(shadowOf(crashed).getWebViewClient().onRenderProcessGone(crashed, null));
        assertNull(crashed.getParent());
        assertTrue(shadowOf(crashed).wasDestroyCalled());
        assertNotNull(find(activity, "退出游戏"));
        click(activity, "重新打开游戏（保留存档）");
        WebView reopened = game(activity);
        assertNotSame(crashed, reopened);
        assertEquals(GAME_URL, shadowOf(reopened).getLastLoadedUrl());
    }

    /**
     * After a 1030 block the game view is off screen, but the retry-save button still reaches the
     * page, and a true answer shows the saved toast.
     */
    @Test public void aBlockedGameCanRetryTheSave() throws Exception {
        MainActivity activity = playing().get();
        WebView game = game(activity);
        compliance(1030);
        click(activity, "重试保存进度");
        pageAnswers(game, "true");
        assertEquals("进度已保存。", ShadowToast.getTextOfLatestToast());
    }
}
