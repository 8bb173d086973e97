/*
 * Converts offline error events before they reach listeners. DRM-related offline errors are
 * re-issued as source errors, and other offline errors become OfflineErrorEvent. Both keep the
 * original message and data, and errors that are not offline events pass through unchanged.
 * registerErrorListener subscribes to OfflineEvent.Error on the sink and forwards each converted
 * event together with the given source config.
 */
package com.bitmovin.player.core.offline3

import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.OfflineEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.api.offline.OfflineErrorEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.events.OfflineEventSink

internal object OfflineErrorMapper {

    fun mapError(event: ErrorEvent): ErrorEvent {
        if (event is OfflineEvent.Error) {
            return mapErrorEvent(event)
        }
        return event
    }

    /**
     * For example, OfflineErrorCode.DrmUnsupported becomes a SourceEvent.Error with
     * SourceErrorCode.DrmUnsupported, while any other offline code keeps its own code inside an
     * OfflineErrorEvent.
     */
    private fun mapErrorEvent(error: OfflineEvent.Error): ErrorEvent =
        when (error.code) {
            OfflineErrorCode.DrmGeneral -> SourceEvent.Error(
                SourceErrorCode.DrmGeneral,
                error.message,
                error.data,
            )

            OfflineErrorCode.DrmUnsupported -> SourceEvent.Error(
                SourceErrorCode.DrmUnsupported,
                error.message,
                error.data,
            )

            else -> OfflineErrorEvent(
                error.code,
                error.message,
                error.data,
            )
        }

    fun OfflineEventSink.registerErrorListener(
        sourceConfig: SourceConfig,
        listener: OfflineContentManagerListener,
    ) {
        on(OfflineEvent.Error::class) {
            listener.onError(sourceConfig, mapError(it))
        }
    }
}
