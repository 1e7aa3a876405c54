// Stand-in for the TapADN ad SDK (an ad service that is not rebuilt here): the settings TapAdSdk.init keeps.
package com.tapsdk.tapad;

public final class TapAdConfig {
    public final long mediaId;
    public final String mediaName, mediaKey;
    public final CustomController customController;
    public final boolean shakeEnabled, debug;

    private TapAdConfig(Builder builder) {
        mediaId = builder.mediaId;
        mediaName = builder.mediaName;
        mediaKey = builder.mediaKey;
        customController = builder.customController;
        shakeEnabled = builder.shakeEnabled;
        debug = builder.debug;
    }

    public static final class Builder {
        private long mediaId;
        private String mediaName, mediaKey;
        private CustomController customController;
        private boolean shakeEnabled, debug;

        public Builder withMediaId(long mediaId) { this.mediaId = mediaId; return this; }
        public Builder withMediaName(String mediaName) { this.mediaName = mediaName; return this; }
        public Builder withMediaKey(String mediaKey) { this.mediaKey = mediaKey; return this; }
        public Builder withCustomController(CustomController customController) { this.customController = customController; return this; }
        public Builder shakeEnabled(boolean shakeEnabled) { this.shakeEnabled = shakeEnabled; return this; }
        public Builder enableDebug(boolean debug) { this.debug = debug; return this; }
        public TapAdConfig build() { return new TapAdConfig(this); }
    }
}
