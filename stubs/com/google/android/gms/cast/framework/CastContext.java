// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast.framework;

import android.content.Context;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import java.lang.reflect.Field;

/**
 * The one cast context of the app; it holds the session manager and publishes the receiver device
 * as a media route: choosing the route starts a session, and an ended session lets the route go.
 */
public class CastContext {
    static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private static CastContext sharedInstance;

    private final Context application;
    private final SessionManager sessionManager = new SessionManager();
    private final MediaRouteSelector mergedSelector = new MediaRouteSelector.Builder().addControlCategory(CATEGORY_CAST).build();

    private CastContext(Context application) {
        this.application = application;
        MediaRouter router = MediaRouter.getInstance(application);
        ReceiverRouteProvider provider = new ReceiverRouteProvider(application, sessionManager);
        router.addProvider(provider);
        sessionManager.addSessionManagerListener(new SessionManagerListener<CastSession>() {
            public void onSessionStarting(CastSession session) {}
            public void onSessionStarted(CastSession session, String sessionId) {}
            public void onSessionStartFailed(CastSession session, int error) {}
            public void onSessionEnding(CastSession session) {}
            public void onSessionEnded(CastSession session, int error) {
                if (router.getSelectedRoute().getProviderInstance() == provider) {
                    router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
                }
            }
            public void onSessionResuming(CastSession session, String sessionId) {}
            public void onSessionResumed(CastSession session, boolean wasSuspended) {}
            public void onSessionResumeFailed(CastSession session, int error) {}
            public void onSessionSuspended(CastSession session, int reason) {}
        }, CastSession.class);
    }

    /**
     * The cast context of the context's application. A new application (each Robolectric test has
     * its own) gets a new one, and the media router of the last application is let go with it:
     * its system routes are of a framework router that Robolectric has reset, and it cannot be
     * reset itself (its receivers went with the last application).
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context application = context.getApplicationContext();
        if (sharedInstance == null || sharedInstance.application != application) {
            if (sharedInstance != null) {
                forgetGlobalRouter();
            }
            sharedInstance = new CastContext(application);
        }
        return sharedInstance;
    }

    private static void forgetGlobalRouter() {
        try {
            Field global = MediaRouter.class.getDeclaredField("sGlobal");
            global.setAccessible(true);
            global.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /** The routes of cast receivers, for the route chooser. */
    public MediaRouteSelector getMergedSelector() {
        return mergedSelector;
    }
}
