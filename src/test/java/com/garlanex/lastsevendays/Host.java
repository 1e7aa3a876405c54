/*
 * Test helpers that drive MainActivity through its visible views. views walks the visible tree,
 * and find and click locate a TextView by exact text. Every click and every answer idles the main
 * looper, so queued work runs before the next assertion. playing chains the consent and sign-in
 * screens, and the compliance helpers read TapTapCompliance's static callback field to feed codes
 * as the SDK would.
 */
package com.garlanex.lastsevendays;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.TapTapCompliance;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives MainActivity as a player would, through its own screens. */
final class Host {
    static final String GAME_URL = "https://appassets.androidplatform.net/assets/game/index.html";

    private Host() {}

    /**
     * setup takes the activity through create, start and resume before returning.
     */
    static ActivityController<MainActivity> start() { return Robolectric.buildActivity(MainActivity.class).setup(); }

    /** Consents, signs in through the stand-in and passes the play check. */
    static ActivityController<MainActivity> playing() {
        ActivityController<MainActivity> controller = start();
        click(controller.get(), "我已阅读并同意隐私政策");
        click(controller.get(), "同意并继续");
        click(controller.get(), "TapTap 登录并继续");
        return controller;
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static List<View> views(View view) {
        List<View> views = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so hidden screens never match find,
        // screen or game.
        if (view.getVisibility() != View.VISIBLE) return views;
        views.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.addAll(views(((ViewGroup) view).getChildAt(i)));
        return views;
    }

    static View find(Activity activity, String text) {
        // Exact match on the first visible TextView in tree order. Buttons match too, since Button
        // extends TextView.
        for (View view : views(activity.getWindow().getDecorView()))
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        return null;
    }

    static String screen(Activity activity) {
        StringBuilder texts = new StringBuilder();
        for (View view : views(activity.getWindow().getDecorView()))
            if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        return texts.toString();
    }

    static void click(Activity activity, String text) {
        View view = find(activity, text);
        assertNotNull(text, view);
        // A disabled button fails the test instead of being clicked silently, as with the consent
        // button before the box is ticked.
        assertTrue(text, view.isEnabled());
        view.performClick();
        idle();
    }

    static WebView game(Activity activity) {
        for (View view : views(activity.getWindow().getDecorView())) if (view instanceof WebView) return (WebView) view;
        return null;
    }

    /** Answers the prepareExit or other script call that the activity made last. */
    static void pageAnswers(WebView game, String value) {
        // Only the most recent evaluateJavascript callback is answered, so call this right after
        // the action that asked the page.
        shadowOf(game).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        idle();
    }

    /** The callback that ChannelAccess registered with the compliance stand-in. */
    static TapTapComplianceCallback complianceCallback() throws ReflectiveOperationException {
        // A private static field, read with a null target, holds one callback, so only the latest
        // registration is reachable.
        java.lang.reflect.Field field = TapTapCompliance.class.getDeclaredField("callback");
        field.setAccessible(true);
        return (TapTapComplianceCallback) field.get(null);
    }

    static void compliance(int code) throws ReflectiveOperationException {
        complianceCallback().onComplianceResult(code);
        idle();
    }

    /** Opens 隐私与账号 from the back menu, once the page confirms the save. */
    static void privacyMenu(MainActivity activity) {
        activity.onBackPressed();
        // The bare string true counts as a confirmed save; per MainActivityTest, the quoted form
        // is refused with a toast and no menu.
        pageAnswers(game(activity), "true");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
    }
}
