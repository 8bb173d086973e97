/*
 * Turns a track selection made by the player into a store update naming the selected audio track
 * and audio quality for one period. The first non-null audio selection is matched against the
 * audio tracks the store lists for that period, first by the track id stored for its track group
 * and then by the selected format id. The result is dispatched as an AudioTrackChangedEvent.
 */
package com.bitmovin.player.core.tracks

import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection
import com.bitmovin.player.core.audio.AudioTrackIdStorage
import com.bitmovin.player.core.loader.CombinedPeriodId
import com.bitmovin.player.core.state.SourceAction
import com.bitmovin.player.core.state.SourceStore

internal class AudioTrackSelectionObserver(
    private val sourceId: String,
    private val store: SourceStore,
    private val audioTrackIdStorage: AudioTrackIdStorage,
) : TrackSelectionListener {

    override fun onTracksSelected(
        exoTrackSelections: Array<out ExoTrackSelection?>,
        periodId: CombinedPeriodId,
    ) {
        val selection = exoTrackSelections.firstOrNull { it != null && AudioTrackUtils.isAudioTrack(it) }
        if (selection == null) return

        val storeState = store.sourceState
        // Without an audio track list for this period in the store, nothing is dispatched.
        val periodAudioTracks = storeState.audioTrackQualities.value[periodId]
            ?: return

        val audioTrackId = audioTrackIdStorage.getIdForTrackGroup(selection.getTrackGroup())
        val audioTrack = periodAudioTracks.keys.find { it.id == audioTrackId }
        // Stays null when the track id or the selected format id matches nothing, and the event is
        // still dispatched with the null values.
        val audioTrackQuality = audioTrack?.let { track ->
            val selectedFormat = selection.getSelectedFormat()
            periodAudioTracks[track]?.find { it.id == selectedFormat.id }
        }

        // Compares against the current playback audio quality, so a null result while playback
        // quality is also null gives false.
        val shouldTransition = storeState.playbackAudioQuality.value != audioTrackQuality
        store.dispatch(
            SourceAction.AudioTrackChangedEvent(
                sourceId,
                periodId,
                audioTrack,
                audioTrackQuality,
                shouldTransition
            )
        )
    }
}
