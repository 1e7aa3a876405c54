// Stand-in for TapTap's SDK (a sign-in service that can't be had here): init checks that a client id
// and token are given and keeps the application context that the sign-in stand-in stores its account under.
package com.taptap.sdk.core;

import android.content.Context;

public final class TapTapSdk {
    private static Context context;

    private TapTapSdk() {}

    public static void init(Context context, String clientId, String clientToken) {
        if (clientId == null || clientId.isEmpty() || clientToken == null || clientToken.isEmpty())
            throw new IllegalArgumentException("TapTapSdk.init needs a client id and a client token");
        TapTapSdk.context = context.getApplicationContext();
    }

    public static Context getContext() { return context; }
}
