// Stand-in for the TapADN ad SDK (an ad service that is not rebuilt here): remembers the config that
// TapAdNative checks before it answers with a local ad. The local ads are never personalised, so
// global settings are not kept.
package com.tapsdk.tapad;

import android.content.Context;

public final class TapAdSdk {
    static TapAdConfig config;

    private TapAdSdk() {}

    public static void putMediaGlobalSettings(String key, String value) {}

    public static void init(Context context, TapAdConfig config) { TapAdSdk.config = config; }
}
