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
