package com.bitmovin.player.core.cast

import androidx.mediarouter.media.MediaRouter
import java.lang.ref.WeakReference

/**
 * Holds the controller weakly so router registration does not keep it alive.
 */
internal class RouterCallback(handler: CastDialogController) : MediaRouter.Callback() {
    private val handlerRef = WeakReference(handler)

    /**
     * Cleanup happens lazily: the callback unregisters itself on the first router event after the
     * controller is gone. With no event it stays registered.
     */
    private fun removeIfHandlerReleased(router: MediaRouter) {
        if (handlerRef.isHandlerAvailable()) {
            return
        }

        router.removeCallback(this)
    }

    override fun onProviderAdded(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
        removeIfHandlerReleased(router)
    }

    override fun onProviderChanged(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
        removeIfHandlerReleased(router)
    }

    override fun onProviderRemoved(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
        removeIfHandlerReleased(router)
    }

    override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
        removeIfHandlerReleased(router)
    }

    override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
        removeIfHandlerReleased(router)
    }

    override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
        removeIfHandlerReleased(router)
    }
}
