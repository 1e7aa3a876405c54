// Stand-in for TapTap's sign-in SDK (a sign-in service that can't be had here): a signed-in account.
package com.taptap.sdk.login;

public final class TapTapAccount {
    private final String openId;

    TapTapAccount(String openId) { this.openId = openId; }

    public String getOpenId() { return openId; }
}
