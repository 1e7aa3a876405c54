// Stand-in for the TapADN ad SDK (an ad service that is not rebuilt here): the settings that
// TapAdSdk.init receives. The stand-in serves local ads only, so it keeps none of the values.
package com.tapsdk.tapad;

public final class TapAdConfig {
    private TapAdConfig() {}

    public static final class Builder {
        public Builder withMediaId(long mediaId) { return this; }
        public Builder withMediaName(String mediaName) { return this; }
        public Builder withMediaKey(String mediaKey) { return this; }
        public Builder withCustomController(CustomController customController) { return this; }
        public Builder shakeEnabled(boolean shakeEnabled) { return this; }
        public Builder enableDebug(boolean debug) { return this; }
        public TapAdConfig build() { return new TapAdConfig(); }
    }
}
