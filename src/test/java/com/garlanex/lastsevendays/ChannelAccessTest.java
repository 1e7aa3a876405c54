/*
 * Drives the sign-in and compliance flow through MainActivity's own screens via Host, feeding
 * codes into the registered compliance callback. It also checks PlayAccess's grant rules directly.
 * Most tests begin from playing(), so the game is already on screen before the behaviour under
 * test runs.
 */
package com.garlanex.lastsevendays;

import static com.garlanex.lastsevendays.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.login.TapTapLogin;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelAccessTest {
    @Test public void afterConsentSignInAndCheckShowTheGame() {
        MainActivity activity = playing().get();
        assertEquals(GAME_URL, shadowOf(game(activity)).getLastLoadedUrl());
        assertNull(find(activity, "TapTap 登录并继续"));
    }

    @Test public void keptAccountSkipsTheSignInPrompt() {
        playing();
        MainActivity next = start().get();
        assertNull(find(next, "TapTap 登录并继续"));
        assertNotNull(game(next));
    }

    /**
     * 1030 is a time-of-day limit. It removes the game and offers neither sign-in nor retry, since
     * only waiting helps.
     */
    @Test public void limitCodeBlocksWithoutSignIn() throws Exception {
        MainActivity activity = playing().get();
        compliance(1030);
        assertNull(game(activity));
        assertTrue(screen(activity).contains("时段"));
        assertNull(find(activity, "TapTap 登录并继续"));
        assertNull(find(activity, "重试认证服务"));
    }

    @Test public void exitedCodeOffersSignInBackIntoTheGame() throws Exception {
        MainActivity activity = playing().get();
        compliance(1000);
        assertNull(game(activity));
        click(activity, "TapTap 登录并继续");
        assertNotNull(game(activity));
    }

    /**
     * 1200 is not a known code, so it shows the generic failure. Clearing the registered callback
     * leaves the retried check unanswered, so idling twenty seconds fires the ChannelAccess
     * timeout. Restoring the callback lets the next retry pass.
     */
    @Test public void networkErrorAndTimeoutOfferARetryThatChecksAgain() throws Exception {
        MainActivity activity = playing().get();
        TapTapComplianceCallback registered = complianceCallback();
        compliance(1200);
        assertTrue(screen(activity).contains("失败"));
        TapTapCompliance.registerComplianceCallback(null); // the service stops answering
        click(activity, "重试认证服务");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(game(activity));
        assertTrue(screen(activity).contains("超时"));
        TapTapCompliance.registerComplianceCallback(registered);
        click(activity, "重试认证服务");
        assertNotNull(game(activity));
    }

    /**
     * Item 1 of the privacy list signs out. The account must be gone, and signing in again must
     * restore the game.
     */
    @Test public void signingOutBlocksTheGameAndOffersSignIn() {
        MainActivity activity = playing().get();
        privacyMenu(activity);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertNull(game(activity));
        assertNull(TapTapLogin.getCurrentTapAccount());
        click(activity, "TapTap 登录并继续");
        assertNotNull(game(activity));
    }

    /**
     * initialized before acceptPolicy does not count. A 500 without a beginCheck made after init
     * grants nothing. 1050 ends the session, so a following 500 is ignored. withdrawPolicy cancels
     * an existing grant.
     */
    @Test public void playIsGrantedOnlyInsideAnActiveCheckedSession() {
        PlayAccess play = new PlayAccess();
        play.initialized();
        play.acceptPolicy();
        play.beginCheck();
        play.result(500);
        assertFalse("initialized before consent does not count", play.mayPlay());
        play.initialized();
        play.result(500);
        assertFalse("no grant before beginCheck runs with consent and initialisation", play.mayPlay());
        play.beginCheck();
        play.result(1050);
        play.result(500);
        assertFalse("a code other than 500 ends the session", play.mayPlay());
        play.beginCheck();
        play.result(500);
        assertTrue(play.mayPlay());
        play.withdrawPolicy();
        play.result(500);
        assertFalse(play.mayPlay());
    }
}
