// Stand-in for Google Play services' cast framework (host program and device not available here).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.IntentFilter;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

/** Publishes the receiver device as a remote route: selecting it starts a session, unselecting ends it. */
final class ReceiverRouteProvider extends MediaRouteProvider {
    private final SessionManager sessionManager;

    ReceiverRouteProvider(Context context, SessionManager sessionManager) {
        super(context);
        this.sessionManager = sessionManager;
        IntentFilter filter = new IntentFilter();
        filter.addCategory(CastContext.CATEGORY_CAST);
        setDescriptor(new MediaRouteProviderDescriptor.Builder()
                .addRoute(new MediaRouteDescriptor.Builder("receiver", sessionManager.device.getFriendlyName())
                        .addControlFilter(filter)
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                        .build())
                .build());
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        return new RouteController() {
            @Override
            public void onSelect() {
                sessionManager.startSession(null);
            }

            @Override
            public void onUnselect(int reason) {
                sessionManager.endCurrentSession(true);
            }
        };
    }
}
