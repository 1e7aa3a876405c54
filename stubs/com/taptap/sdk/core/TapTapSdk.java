// Stand-in for TapTap's SDK (a sign-in service that can't be had here): init keeps the client id,
// the token and the application context that the sign-in stand-in stores its account under.
package com.taptap.sdk.core;

import android.content.Context;

public final class TapTapSdk {
    private static Context context;
    private static String clientId, clientToken;

    private TapTapSdk() {}

    public static void init(Context context, String clientId, String clientToken) {
        if (clientId == null || clientId.isEmpty() || clientToken == null || clientToken.isEmpty())
            throw new IllegalArgumentException("TapTapSdk.init needs a client id and a client token");
        TapTapSdk.context = context.getApplicationContext();
        TapTapSdk.clientId = clientId;
        TapTapSdk.clientToken = clientToken;
    }

    public static Context getContext() { return context; }
}
