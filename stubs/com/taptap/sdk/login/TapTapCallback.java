// Stand-in for TapTap's sign-in SDK (a sign-in service that can't be had here): the sign-in's answer.
package com.taptap.sdk.login;

public interface TapTapCallback {
    void onSuccess(TapTapAccount account);
    void onCancel();
    void onFail(Exception error);
}
