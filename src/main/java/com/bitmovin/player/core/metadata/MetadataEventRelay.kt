package com.bitmovin.player.core.metadata

import com.bitmovin.android.exoplayer2.Player
import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.exoplayer.sourceId
import com.bitmovin.player.core.factory.isUnscaled
import com.bitmovin.player.core.factory.scale
import com.bitmovin.player.core.metadata2.OnMetadataDecodedCallback
import com.bitmovin.player.core.metadata2.toPlayerMetadataEvent
import com.bitmovin.player.core.metadata2.toSourceMetadataEvent
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.state.PlayerStore
import com.bitmovin.player.core.state.SourceState
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Relays metadata to player and source emitters, remembering scaled source positions so later
 * player events for the same metadata reuse them.
 */
internal class MetadataEventRelay(
    scopeProvider: ScopeProvider,
    private val store: PlayerStore,
    private val sourceProvider: SourceProvider,
    private val eventEmitter: PlayerEventSink,
    private val exoPlayer: PlayerEngine,
) : OnMetadataDecodedCallback, Player.Listener, Disposable {

    private val scope = scopeProvider.createMainScope()
    /**
     * Keyed by metadata with its presentation time unset, so equal metadata seen at different
     * times shares one entry.
     */
    private val lastPositions = mutableMapOf<com.bitmovin.android.exoplayer2.metadata.Metadata, Double>()

    override fun dispose() {
        scope.cancel()
    }

    /**
     * Entries are only ever added elsewhere, so this is the only way the map shrinks.
     */
    fun clearPositions() {
        lastPositions.clear()
    }

    override fun onMetadata(exoMetadata: com.bitmovin.android.exoplayer2.metadata.Metadata) {
        if (exoMetadata.length() == 0) return
        val playerMetadataEvent = exoMetadata.toPlayerMetadataEvent(exoMetadata.getPosition())
        if (playerMetadataEvent != null) {
            // Player events go out through the main scope, while source events are emitted
            // synchronously.
            scope.launch {
                eventEmitter.emit(playerMetadataEvent)
            }
        }
    }

    override fun onMetadataDecoded(metadata: com.bitmovin.android.exoplayer2.metadata.Metadata, position: Double, windowIndex: Int?) {
        if (metadata.length() == 0) return
        // A null window index drops the metadata: no source event is emitted and no position is
        // stored.
        if (windowIndex != null) {
            val timeline = exoPlayer.currentTimeline
            val window = timeline.getWindow(windowIndex, Timeline.Window())
            val mediaItem = window.mediaItem
            val internalSource = sourceProvider.getSource(mediaItem.sourceId)
            // Falls back to the raw position when the source has no playback timeline yet.
            val scaledPosition = scalePosition(position, internalSource) ?: position
            // Stored so that onMetadata can later reuse this scaled value for equal metadata.
            lastPositions[metadata.withoutPresentationTime()] = scaledPosition
            val playerMetadataEvent = metadata.toSourceMetadataEvent(scaledPosition)
            if (playerMetadataEvent != null) {
                internalSource.eventEmitter.emit(playerMetadataEvent)
            }
        }
    }

    // Falls back to the playback state's time when no value was stored for this metadata.
    private fun com.bitmovin.android.exoplayer2.metadata.Metadata.getPosition() =
        lastPositions[this.withoutPresentationTime()] ?: store.playbackState.time.value

    /**
     * Returns the position unchanged for an unscaled timeline, and null when no timeline exists.
     */
    private fun scalePosition(position: Double, source: InternalSource): Double? {
        val sourceState = store[SourceState::class, source.id]
        val playbackTimeline = sourceState.playbackTimeline.value ?: return null
        return if (playbackTimeline.isUnscaled()) position else playbackTimeline.scale(position, source.config.type)
    }
}
