// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/** A session with the cast receiver; its media client exists once it is connected. */
public class CastSession extends Session {
    private final CastDevice castDevice;
    private RemoteMediaClient remoteMediaClient;

    CastSession(String sessionId, CastDevice castDevice) {
        super(sessionId);
        this.castDevice = castDevice;
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    /** Null until the session is connected. */
    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    void connect() {
        state = STATE_CONNECTED;
        remoteMediaClient = new RemoteMediaClient(this);
    }

    void disconnect(boolean stopCasting) {
        if (stopCasting && remoteMediaClient != null) {
            remoteMediaClient.stop();
        }
        state = STATE_DISCONNECTED;
    }
}
