/*
 * A media router callback that holds its controller weakly and does nothing but unregister itself
 * once the controller is no longer available. Every provider and route event runs the same check,
 * so removal happens on the first router event after the controller goes away.
 */
package com.bitmovin.player.core.cast

import androidx.mediarouter.media.MediaRouter
import java.lang.ref.WeakReference

internal class RouterCallback(controller: CastDialogController) : MediaRouter.Callback() {
    private val controllerRef = WeakReference(controller)

    /**
     * Returns early while isControllerAvailable reports true for the weak reference; otherwise
     * removes this callback from the router that delivered the event.
     */
    private fun removeIfControllerReleased(router: MediaRouter) {
        if (controllerRef.isControllerAvailable()) {
            return
        }

        router.removeCallback(this)
    }

    override fun onProviderAdded(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
        removeIfControllerReleased(router)
    }

    override fun onProviderChanged(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
        removeIfControllerReleased(router)
    }

    override fun onProviderRemoved(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
        removeIfControllerReleased(router)
    }

    override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
        removeIfControllerReleased(router)
    }

    override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
        removeIfControllerReleased(router)
    }

    override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
        removeIfControllerReleased(router)
    }
}
