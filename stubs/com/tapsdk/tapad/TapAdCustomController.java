// Stand-in for the TapADN ad SDK (an ad service that is not rebuilt here): a CustomController that
// hands in no location, device ids or user data; the collection switches are left to the media app.
package com.tapsdk.tapad;

public abstract class TapAdCustomController implements CustomController {
    @Override public TapAdLocation getTapAdLocation() { return null; }
    @Override public String getDevImei() { return null; }
    @Override public String getDevOaid() { return null; }
    @Override public CustomUser provideCustomUser() { return null; }
}
