/*
 * Checks the URL rules twice: through the WebViewClient that MainActivity puts on the game view,
 * and through GameOrigin's static methods against a list of near-miss URLs. request builds a bare
 * GET WebResourceRequest with no headers, so the client sees only the URL and whether the load is
 * for the main frame.
 */
package com.garlanex.lastsevendays;

import static com.garlanex.lastsevendays.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameOriginTest {
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test public void theGameLoadsFromTheAssetsAndNothingElseReachesTheNetwork() throws Exception {
        WebView game = game(playing().get());
        WebViewClient client = shadowOf(game).getWebViewClient();
        // The main-frame game URL is answered from the app's assets, and the marker text shows
        // that the response is the app's page.
        WebResourceResponse page = client.shouldInterceptRequest(game, request(GAME_URL, true));
        assertTrue(new String(page.getData().readAllBytes(), StandardCharsets.UTF_8).contains("__MakaAndroidHost"));
        // A subresource from another host gets an empty 404 response, so nothing is fetched.
        WebResourceResponse foreign = client.shouldInterceptRequest(game, request("https://example.com/app.js", false));
        assertEquals(404, foreign.getStatusCode());
        assertEquals(0, foreign.getData().available());
        // true keeps the WebView from navigating to a foreign page, and false lets a fragment
        // change inside the game proceed.
        assertTrue(client.shouldOverrideUrlLoading(game, request("https://example.com/", true)));
        assertFalse(client.shouldOverrideUrlLoading(game, request(GAME_URL + "#day2", true)));
        // A photo requested as a subresource returns null, which leaves the WebView to load it
        // itself. The same URL as a main-frame load is refused with 404.
        assertNull(client.shouldInterceptRequest(game, request("https://photos.example.com/a.jpg", false)));
        assertEquals(404, client.shouldInterceptRequest(game, request("https://photos.example.com/a.jpg", true)).getStatusCode());
        // The host matches, but the path lies outside /assets/game/, so the policy text is not
        // served to the page.
        assertEquals(404, client.shouldInterceptRequest(game,
            request("https://appassets.androidplatform.net/assets/privacy-policy.txt", false)).getStatusCode());
    }

    @Test public void onlyTheBundledGameAndPlainNetworkPhotosPass() {
        assertTrue(GameOrigin.allows(GAME_URL));
        assertTrue(GameOrigin.allows("https://appassets.androidplatform.net/assets/game/img/map.png?v=2"));
        // Rejected cases: http, file:, a lookalike host that starts with the asset host, user
        // info, a port, paths outside /assets/game/ or escaping it by ".." or "%2e%2e", and the
        // /assets/gamex/ prefix.
        for (String url : new String[]{null, "", "not a url", "http://appassets.androidplatform.net/assets/game/index.html",
            "file:///android_asset/game/index.html", "https://appassets.androidplatform.net.evil.com/assets/game/index.html",
            "https://evil.com/assets/game/index.html", "https://user@appassets.androidplatform.net/assets/game/index.html",
            "https://appassets.androidplatform.net:8443/assets/game/index.html",
            "https://appassets.androidplatform.net/assets/privacy-policy.txt",
            "https://appassets.androidplatform.net/assets/game/../privacy-policy.txt",
            "https://appassets.androidplatform.net/assets/game/%2e%2e/privacy-policy.txt",
            "https://appassets.androidplatform.net/assets/gamex/index.html"})
            assertFalse(url, GameOrigin.allows(url));

        assertTrue(GameOrigin.allowsInlinePhoto("https://photos.example.com/a/b.JPG"));
        assertTrue(GameOrigin.allowsInlinePhoto("https://photos.example.com/b.webp?size=2"));
        // Photos are refused for http, a non-image extension, an image name followed by .js, the
        // asset host, user info, a port and a data: URL.
        for (String url : new String[]{null, "http://photos.example.com/a.png", "https://photos.example.com/a.svg",
            "https://photos.example.com/a.png.js", "https://appassets.androidplatform.net/assets/game/a.png",
            "https://user@photos.example.com/a.png", "https://photos.example.com:444/a.png", "data:image/png;base64,AA"})
            assertFalse(url, GameOrigin.allowsInlinePhoto(url));
    }
}
