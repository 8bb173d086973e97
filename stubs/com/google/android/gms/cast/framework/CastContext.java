// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast.framework;

import android.content.Context;

/** The one cast context of the app; it holds the session manager. */
public class CastContext {
    private static CastContext sharedInstance;

    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext();
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
