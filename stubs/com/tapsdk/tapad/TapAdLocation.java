// Stand-in for the TapADN ad SDK (an ad service that is not rebuilt here): the location a media app may hand in.
package com.tapsdk.tapad;

public final class TapAdLocation {}
