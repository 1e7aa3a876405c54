/*
 * Tests the page's reward-ad messages as they reach the listener that MainActivity registers with
 * WebViewCompat, and tests RewardSession and AdRequest directly. Two shadows report web message
 * support and capture the registered listener. post can then deliver JSON with any origin and
 * frame flag, and the page's replies collect in order in replies. start sets the ad consent flag
 * before reaching the game, so each test decides whether the consent dialog appears.
 */
package com.garlanex.lastsevendays;

import static com.garlanex.lastsevendays.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.webkit.WebView;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import com.tapsdk.tapad.AdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** The page's MakaRewardAds messages, through the listener that the activity registers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RewardAdsTest.Feature.class, RewardAdsTest.Compat.class})
public class RewardAdsTest {
    /** Stands in for a WebView provider that supports web message listeners. */
    @Implements(WebViewFeature.class) public static class Feature {
        @Implementation public static boolean isFeatureSupported(String feature) { return true; }
    }

    @Implements(WebViewCompat.class) public static class Compat {
        /**
         * Holds the listener from the latest addWebMessageListener call, so post reaches the
         * current activity's handler.
         */
        static WebViewCompat.WebMessageListener listener;
        @Implementation public static void addWebMessageListener(WebView view, String name, Set<String> rules, WebViewCompat.WebMessageListener added) {
            listener = added;
        }
    }

    private final List<String> replies = new ArrayList<>();
    // Records string replies only; byte replies are ignored.
    private final JavaScriptReplyProxy page = new JavaScriptReplyProxy() {
        @Override public void postMessage(String message) { replies.add(message); }
        @Override public void postMessage(byte[] message) {}
    };
    private ActivityController<MainActivity> controller;

    private void start(boolean adConsent) {
        // commit writes the flag synchronously, before playing() builds the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("reward-ads", Context.MODE_PRIVATE).edit().putBoolean("consent-2026-10-15", adConsent).commit();
        controller = playing();
    }

    private void post(String message, String origin, boolean mainFrame) {
        Compat.listener.onPostMessage(game(controller.get()), new WebMessageCompat(message), Uri.parse(origin), mainFrame, page);
    }

    // A main-frame message from the asset origin, the only kind that gets an answer.
    private void post(String message) { post(message, "https://appassets.androidplatform.net", true); }

    private static String show(String id, String kind) { return "{\"type\":\"show\",\"id\":\"" + id + "\",\"kind\":\"" + kind + "\"}"; }

    private static String reply(String id, String status) { return "{\"id\":\"" + id + "\",\"status\":\"" + status + "\"}"; }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test public void statusSaysAdsAreAvailable() {
        start(false);
        post("{\"type\":\"status\"}");
        assertEquals(List.of("{\"type\":\"status\",\"available\":true}"), replies);
    }

    // The first show without consent asks, and declining answers ad-first1 with cancelled. The
    // second show asks again, and accepting rewards it. The accepted consent is kept, so the third
    // show is rewarded with no new dialog.
    @Test public void theFirstShowAsksThenTheKeptConsentPlaysAtOnce() {
        start(false);
        post(show("ad-first1", "cash"));
        assertEquals("自愿广告说明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(AlertDialog.BUTTON_NEGATIVE);
        post(show("ad-second", "storage"));
        answer(AlertDialog.BUTTON_POSITIVE);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        post(show("ad-third", "activity"));
        idle();
        assertSame("no second consent dialog", asked, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of(reply("ad-first1", "cancelled"), reply("ad-second", "rewarded"), reply("ad-third", "rewarded")), replies);
    }

    // No reply goes to the short id ad-ab, the kind gold, an oversized message, a subframe sender
    // or a foreign origin.
    @Test public void malformedForeignAndOverlappingRequestsAreRefused() {
        start(true);
        post(show("ad-ab", "cash"));
        post(show("ad-abc12", "gold"));
        post("{\"type\":\"status\",\"pad\":\"" + "x".repeat(500) + "\"}");
        post("{\"type\":\"status\"}", "https://appassets.androidplatform.net", false);
        post("{\"type\":\"status\"}", "https://evil.example", true);
        assertEquals(List.of(), replies);

        // While ad-one11 is open, ad-two22 is answered unavailable at once. cancel ends ad-one11,
        // and ad-three is cancelled when the activity pauses, which fixes the reply order.
        post(show("ad-one11", "cash"));
        post(show("ad-two22", "cash"));
        post("{\"type\":\"cancel\"}");
        post(show("ad-three", "storage"));
        controller.pause();
        idle();
        assertEquals(List.of(reply("ad-two22", "unavailable"), reply("ad-one11", "cancelled"), reply("ad-three", "cancelled")), replies);
    }

    @Test public void revokingAdConsentAsksAgain() {
        start(true);
        privacyMenu(controller.get());
        // Item 2 of the privacy list revokes ad consent. The positive button confirms it and
        // removes the kept flag.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(controller.get().getSharedPreferences("reward-ads", Context.MODE_PRIVATE).contains("consent-2026-10-15"));
        post(show("ad-again", "cash"));
        assertEquals("自愿广告说明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // One id at a time. A verify counts only for the same id after shown is set, and finish
    // answers once per session, returning null afterwards.
    @Test public void aRewardNeedsAShownAdAndFinishAnswersOnce() {
        RewardSession session = new RewardSession();
        assertTrue(session.begin("ad-abc12"));
        assertFalse("one session at a time", session.begin("ad-xyz12"));
        session.verify("ad-abc12", true);
        assertEquals("a verify before the ad shows is no reward", "cancelled", session.finish("ad-abc12"));
        assertNull(session.finish("ad-abc12"));
        assertTrue(session.begin("ad-abc12"));
        session.shown = true;
        session.verify("ad-other", true);
        session.verify("ad-abc12", true);
        assertEquals("rewarded", session.finish("ad-abc12"));
        assertNull(session.finish("ad-abc12"));
    }

    // Parcelling keeps requestId, while snapshotForLoadAttempt issues a new one. Both copies must
    // carry every other builder field unchanged, in builder order.
    @Test public void adRequestsParcelWholeAndSnapshotsGetNewIds() {
        AdRequest request = new AdRequest.Builder().withSpaceId(7).withExtra1("e").withUserId("u").withRewardName("n")
            .withRewardAmount(3).withQuery("q").withExpressViewAcceptedSize(320, 480).withFromChangeAd(true)
            .withChangeAdTimes(2).withMinaId(9).build();
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AdRequest copy = AdRequest.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(request.requestId, copy.requestId);
        AdRequest snapshot = request.snapshotForLoadAttempt();
        assertNotEquals(request.requestId, snapshot.requestId);
        for (AdRequest same : new AdRequest[]{copy, snapshot}) {
            assertEquals(List.of(7L, "e", "u", "n", 3, "q", 320, 480, true, 2, 9L), List.of(same.spaceId, same.extra1, same.userId,
                same.rewardName, same.rewardAmount, same.query, same.expressViewAcceptedWidth, same.expressViewAcceptedHeight,
                same.fromChangeAd, same.changeAdTimes, same.minaId));
        }
    }
}
