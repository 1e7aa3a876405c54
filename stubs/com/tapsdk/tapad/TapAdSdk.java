// Stand-in for the TapADN ad SDK (an ad service that is not rebuilt here): keeps the settings that
// TapAdNative checks before it answers with a local ad.
package com.tapsdk.tapad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class TapAdSdk {
    static final Map<String, String> mediaGlobalSettings = new HashMap<>();
    static TapAdConfig config;

    private TapAdSdk() {}

    public static void putMediaGlobalSettings(String key, String value) { mediaGlobalSettings.put(key, value); }

    public static void init(Context context, TapAdConfig config) { TapAdSdk.config = config; }
}
