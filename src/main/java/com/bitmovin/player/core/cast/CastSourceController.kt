/*
 * Keeps the one source currently given to cast playback and reports each change to the playlist
 * transitioning service as a move from the old source to the new one. A cast-stopped event clears
 * the source, and dispose removes that handler.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.playlist.PlaylistTransitioningService
import com.bitmovin.player.core.source.InternalSource

internal class CastSourceController(
    private val eventEmitter: PlayerEventEmitter,
    private val playlistTransitioningService: PlaylistTransitioningService,
) : CastSourceTarget {
    private var source: InternalSource? = null

    init {
        eventEmitter.on(PlayerEvent.CastStopped::class, ::onCastStopped)
    }

    override fun setSource(source: InternalSource?) {
        // The old value is read before it is overwritten, so the service gets both the outgoing
        // and the incoming source.
        val currentSource = this.source
        this.source = source
        playlistTransitioningService.transition(currentSource, source)
    }

    override fun dispose() {
        eventEmitter.off(::onCastStopped)
    }

    private fun onCastStopped(event: PlayerEvent.CastStopped) {
        val currentSource = source
        source = null
        playlistTransitioningService.transition(currentSource, null)
    }
}
