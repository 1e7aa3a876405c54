package com.garlanex.lastsevendays;

/** Small play-eligibility state. */
public final class PlayAccess {
    private boolean consent;
    private boolean initialized;
    private boolean allowed;
    private boolean activeSession;

    public void acceptPolicy() {
        consent = true;
    }

    public void initialized() {
        if (consent) initialized = true;
    }

    public boolean mayInitialize() {
        return consent;
    }

    public boolean mayPlay() {
        return consent && initialized && allowed;
    }

    public void beginCheck() {
        allowed = false;
        activeSession = consent && initialized;
    }

    public void revoke() {
        allowed = false;
        activeSession = false;
    }

    public void result(int code) {
        // Only code 500 grants play, and only within an active checked session. Any other code
        // ends the session until beginCheck runs again.
        allowed = consent && initialized && activeSession && code == 500;
        if (code != 500) activeSession = false;
    }

    public void withdrawPolicy() {
        consent = false;
        revoke();
    }
}
