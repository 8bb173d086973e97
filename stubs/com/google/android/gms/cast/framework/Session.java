// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast.framework;

/** A session with a receiver device: connecting, then connected, then disconnected. */
public abstract class Session {
    static final int STATE_CONNECTING = 0;
    static final int STATE_CONNECTED = 1;
    static final int STATE_DISCONNECTED = 2;

    private final String sessionId;
    int state = STATE_CONNECTING;

    Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isConnecting() {
        return state == STATE_CONNECTING;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }
}
