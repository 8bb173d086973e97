// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast.framework;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.cast.CastDevice;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts and ends sessions with the one receiver device there is, and tells the listeners of each
 * step. Sessions connect and end on the main looper, after the call that asked for it.
 */
public class SessionManager {
    final CastDevice device = new CastDevice("Stand-in receiver");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Registration<?>> listeners = new ArrayList<>();
    private CastSession currentSession;
    private int sessionCount;

    SessionManager() {
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.add(new Registration<>(listener, sessionClass));
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.removeIf(registration -> registration.listener == listener && registration.sessionClass == sessionClass);
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    /** Connects a new session to the receiver device, ending the current one first. */
    public void startSession(Intent intent) {
        endCurrentSession(true);
        CastSession session = new CastSession("stand-in-session-" + (++sessionCount), device);
        currentSession = session;
        notifyListeners(session, listener -> listener.onSessionStarting(session));
        handler.post(() -> {
            if (currentSession != session || !session.isConnecting()) {
                return;
            }
            session.connect();
            notifyListeners(session, listener -> listener.onSessionStarted(session, session.getSessionId()));
        });
    }

    /** Ends the current session; stopCasting also stops the receiver's media. */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        notifyListeners(session, listener -> listener.onSessionEnding(session));
        session.disconnect(stopCasting);
        currentSession = null;
        handler.post(() -> notifyListeners(session, listener -> listener.onSessionEnded(session, 0)));
    }

    private void notifyListeners(Session session, Notification notification) {
        for (Registration<?> registration : new ArrayList<>(listeners)) {
            if (registration.sessionClass.isInstance(session)) {
                @SuppressWarnings("unchecked")
                SessionManagerListener<Session> listener = (SessionManagerListener<Session>) (SessionManagerListener<?>) registration.listener;
                notification.send(listener);
            }
        }
    }

    private interface Notification {
        void send(SessionManagerListener<Session> listener);
    }

    private static final class Registration<T extends Session> {
        final SessionManagerListener<T> listener;
        final Class<T> sessionClass;

        Registration(SessionManagerListener<T> listener, Class<T> sessionClass) {
            this.listener = listener;
            this.sessionClass = sessionClass;
        }
    }
}
