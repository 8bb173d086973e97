/*
 * Narrows MediaRouter to the selected route and callback registration, so code that depends on the
 * interface can be given another implementation. The default class forwards each call unchanged to
 * the wrapped MediaRouter.
 */
package com.bitmovin.player.core.cast

import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter

/**
 * The part of MediaRouter the cast dialogs use.
 */
internal interface MediaRouterWrapper {
    val selectedRoute: MediaRouter.RouteInfo

    fun removeCallback(callback: MediaRouter.Callback)

    fun addCallback(selector: MediaRouteSelector, callback: MediaRouter.Callback)
}

internal class DefaultMediaRouterWrapper(
    private val mediaRouter: MediaRouter,
) : MediaRouterWrapper {
    override val selectedRoute: MediaRouter.RouteInfo
        get() = mediaRouter.selectedRoute

    override fun removeCallback(callback: MediaRouter.Callback) {
        mediaRouter.removeCallback(callback)
    }

    /**
     * The selector decides which routes' events reach the callback.
     */
    override fun addCallback(
        selector: MediaRouteSelector,
        callback: MediaRouter.Callback,
    ) {
        mediaRouter.addCallback(selector, callback)
    }
}
