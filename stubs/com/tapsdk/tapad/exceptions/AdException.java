// Stand-in for the TapADN ad SDK (an ad service that is not rebuilt here): the error a Callback receives.
package com.tapsdk.tapad.exceptions;

public class AdException extends Exception {
    public AdException(String message) { super(message); }
}
