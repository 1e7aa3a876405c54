// Stand-in for the TapADN ad SDK (an ad service that is not rebuilt here): hands out ad loaders.
package com.tapsdk.tapad;

import android.app.Activity;

public final class TapAdManager {
    private static final TapAdManager INSTANCE = new TapAdManager();

    private TapAdManager() {}

    public static TapAdManager get() { return INSTANCE; }

    public TapAdNative createAdNative(Activity activity) { return new TapAdNative(); }
}
