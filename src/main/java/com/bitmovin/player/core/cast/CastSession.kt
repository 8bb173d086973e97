/*
 * Lookups on the cast context's current session; only getConnectedSession requires the session to
 * be connected, while the client and queue lookups return them for any current session.
 */
package com.bitmovin.player.core.cast

import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.MediaQueue
import com.google.android.gms.cast.framework.media.RemoteMediaClient

internal fun CastContext.getConnectedSession(): CastSession? =
    sessionManager.currentCastSession?.let { session -> session.takeIf { session.isConnected } }

internal fun CastContext.getRemoteMediaClient(): RemoteMediaClient? =
    sessionManager.currentCastSession?.remoteMediaClient

internal fun CastContext.getMediaQueue(): MediaQueue? =
    getRemoteMediaClient()?.mediaQueue
