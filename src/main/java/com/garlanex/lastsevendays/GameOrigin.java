/*
 * Decides which URLs the game's WebView may reach. allows admits only the bundled game under
 * /assets/game/ on the asset host, and allowsInlinePhoto admits https images on any other host.
 * Both run plainHttps first, which rejects anything but plain https with a host, so user info or a
 * port fails before the host is compared.
 */
package com.garlanex.lastsevendays;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Locale;

/**
 * The WebView's request and navigation filter: the bundled game on the asset origin, and photos
 * that the page shows from the network.
 */
final class GameOrigin {
    private static final String ASSET_HOST = "appassets.androidplatform.net";

    private GameOrigin() {}

    /** The bundled game only: https, the asset host, no user info or port, a path under /assets/game/ with no "..". */
    static boolean allows(String url) {
        URI uri = plainHttps(url);
        if (uri == null || !ASSET_HOST.equalsIgnoreCase(uri.getHost())) return false;
        String path = uri.getPath();
        // getPath decodes escapes, so "%2e%2e" becomes "..". Splitting on "/" exposes that
        // segment, and it is refused just like a literal "..". The trailing slash in the prefix
        // rejects "/assets/gamex/".
        return path.startsWith("/assets/game/") && !Arrays.asList(path.split("/")).contains("..");
    }

    /** A network photo: https, a host other than the asset host, no user info or port, an image extension. */
    static boolean allowsInlinePhoto(String url) {
        URI uri = plainHttps(url);
        if (uri == null || ASSET_HOST.equalsIgnoreCase(uri.getHost())) return false;
        // Lower-cased so ".JPG" matches. getPath excludes the query, so "b.webp?size=2" passes
        // while "a.png.js" does not.
        String path = uri.getPath().toLowerCase(Locale.ROOT);
        for (String extension : new String[]{".jpg", ".jpeg", ".png", ".webp", ".gif"})
            if (path.endsWith(extension)) return true;
        return false;
    }

    /** Parses an https URL with a host and a path, and no user info or port; else null. */
    private static URI plainHttps(String url) {
        if (url == null) return null;
        try {
            URI uri = new URI(url);
            // getPort is -1 only when no port is written, so even ":443" is refused. An empty
            // string parses with no scheme, and "not a url" throws, so both give null.
            if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null || uri.getRawUserInfo() != null
                || uri.getPort() != -1 || uri.getPath() == null) return null;
            return uri;
        } catch (URISyntaxException exception) {
            return null;
        }
    }
}
