/*
 * Builds the media router wrapper from the application context, so the router is not tied to any
 * activity.
 */
package com.bitmovin.player.core.cast

import android.content.Context
import androidx.mediarouter.media.MediaRouter

internal fun createRouter(context: Context): MediaRouterWrapper {
    val router = MediaRouter.getInstance(context.applicationContext)
    return DefaultMediaRouterWrapper(router)
}
