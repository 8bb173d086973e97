/*
 * Helpers for loading media on a cast receiver: loading a queue of items through a loader built by
 * the component factory, and turning load outcomes into player events. The cast media loader tries
 * loadQueue first, and the report functions are called from its load result callback.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.factory2.ComponentFactory
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.framework.media.MediaQueue
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.Status

private fun MediaQueue.createLoader(
    dependencyCreator: ComponentFactory,
    scopeProvider: ScopeProvider,
): MediaQueueLoader = dependencyCreator.createCastMediaQueue(this, scopeProvider)

/**
 * Wraps the client's media queue in a loader and lets the builder load its items through it; the
 * returned flag tells the caller whether a separate load request can be skipped.
 */
internal suspend fun RemoteMediaClient.loadQueue(
    mediaQueueBuilder: MediaQueueBuilder,
    dependencyCreator: ComponentFactory,
    scopeProvider: ScopeProvider,
): Boolean {
    val loader = mediaQueue.createLoader(
        dependencyCreator,
        scopeProvider,
    )
    return mediaQueueBuilder.loadItems(loader)
}

internal fun PlayerEventSink.reportResult(result: RemoteMediaClient.MediaChannelResult) {
    emit(
        PlayerEvent.Info(
            "Loading the stream on the connected cast-compatible device resulted " +
                "in cast status ${result.status}. See https://developers.google.com/android/reference/com/google/android/gms/cast/CastStatusCodes for details. ",
        ),
    )
}

/**
 * Emitted as a RemotePlaybackFailed warning carrying the cast status plus the error's reason, type
 * and detailed code.
 */
internal fun PlayerEventSink.reportError(mediaError: MediaError, status: Status) {
    emit(
        PlayerEvent.Warning(
            PlayerWarningCode.RemotePlaybackFailed,
            """
        A media error occurred when loading the stream on the connected cast-compatible device:
        Cast Status: $status
        Reason: ${mediaError.reason}
        Type: ${mediaError.type}
        Detailed error code: ${mediaError.detailedErrorCode}

        See https://developers.google.com/android/reference/com/google/android/gms/cast/MediaError for details.
        """.trimIndent(),
        ),
    )
}
