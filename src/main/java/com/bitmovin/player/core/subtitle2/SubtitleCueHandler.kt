/*
 * Turns each cue group reported by the player engine into CueExit events for every cue shown so
 * far, followed by CueEnter events for the new cues. The listener is registered on construction
 * and removed by dispose, and the disposed flag makes any later callback do nothing. The active
 * cue list is shared state: cueEnter appends to it, cueExit removes from it, and updateCues
 * empties it before filling it again.
 */
package com.bitmovin.player.core.subtitle2

import com.bitmovin.android.exoplayer2.text.CueGroup
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.subtitle.SubtitleTrackController
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.exoplayer.CueListener
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.state.PlayerStore

internal class SubtitleCueHandler(
    private val store: PlayerStore,
    private val eventEmitter: PlayerEventSink,
    private val exoPlayer: PlayerEngine,
) : CueHandler, SubtitleTrackController {

    private var disposed = false
    private val activeCues = mutableListOf<Cue>()

    private val cueListener = object : CueListener {
        override fun onCues(cues: CueGroup) {
            updateCues(cues.cues)
        }
    }

    init {
        exoPlayer.addListener(cueListener)
    }

    private fun clearActiveCues() {
        // Always removes the head, and cueExit shrinks the list each time, so the loop ends once
        // every cue has had its exit event.
        while (activeCues.size > 0) {
            cueExit(activeCues[0])
        }
    }

    override fun cueEnter(cue: Cue) {
        activeCues += cue
        eventEmitter.emit(PlayerEvent.CueEnter(cue))
    }

    override fun cueExit(cue: Cue) {
        activeCues -= cue
        eventEmitter.emit(PlayerEvent.CueExit(cue))
    }

    override fun dispose() {
        exoPlayer.removeListener(cueListener)
        disposed = true
    }

    private fun updateCues(cues: List<com.bitmovin.android.exoplayer2.text.Cue>?) {
        if (disposed) {
            return
        }
        clearActiveCues()
        if (cues == null) {
            return
        }
        // Each new cue gets the current playback time as its start time, and toCue sets its end
        // time to 0.
        val position = store.playbackState.time.value
        cues.forEach { cue ->
            cueEnter(cue.toCue(position))
        }
    }
}
