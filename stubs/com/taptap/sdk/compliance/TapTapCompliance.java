// Stand-in for TapTap's compliance SDK (a real-name service that can't be had here): answers on the
// main looper through the registered callback, 500 (may play) for a non-empty user id, 1200 (client
// error) for none, and 1000 (exited) for exit. Nothing calls a server.
package com.taptap.sdk.compliance;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class TapTapCompliance {
    private static TapTapComplianceCallback callback;

    private TapTapCompliance() {}

    public static void registerComplianceCallback(TapTapComplianceCallback callback) { TapTapCompliance.callback = callback; }

    public static void startup(Activity activity, String userId) { answer(userId == null || userId.isEmpty() ? 1200 : 500); }

    public static void exit() { answer(1000); }

    private static void answer(int code) {
        new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onComplianceResult(code); });
    }
}
