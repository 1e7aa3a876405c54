// Stand-in for TapTap's sign-in SDK (a sign-in service that can't be had here): signs in a local
// account whose id is made once and kept in SharedPreferences; it stays current until logout.
package com.taptap.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;

import java.util.UUID;

public final class TapTapLogin {
    private static final String PREFS = "taptap-login-stand-in", ID = "open-id", SIGNED_IN = "signed-in";

    private TapTapLogin() {}

    private static SharedPreferences prefs(Context context) { return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE); }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback callback) {
        SharedPreferences prefs = prefs(activity);
        String id = prefs.getString(ID, null);
        if (id == null) id = UUID.randomUUID().toString();
        prefs.edit().putString(ID, id).putBoolean(SIGNED_IN, true).apply();
        TapTapAccount account = new TapTapAccount(id);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(account));
    }

    public static TapTapAccount getCurrentTapAccount() {
        Context context = TapTapSdk.getContext();
        if (context == null || !prefs(context).getBoolean(SIGNED_IN, false)) return null;
        return new TapTapAccount(prefs(context).getString(ID, null));
    }

    public static void logout() {
        Context context = TapTapSdk.getContext();
        if (context != null) prefs(context).edit().putBoolean(SIGNED_IN, false).apply();
    }
}
