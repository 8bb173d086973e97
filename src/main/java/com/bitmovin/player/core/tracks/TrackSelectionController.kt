/*
 * Turns selection requests for video quality, audio track, subtitle track and audio quality into
 * SourceStore actions for one source. Each requested id is resolved against the lists currently in
 * the store, and an unknown id returns without dispatching. Audio and subtitle requests choose
 * between the remote track lists and the local track lists by the player's connection state, and
 * dispatch a different action for each case.
 */
package com.bitmovin.player.core.tracks

import com.bitmovin.player.core.audioquality.AudioQualityDefaults
import com.bitmovin.player.core.connection.isConnected
import com.bitmovin.player.core.state.SourceAction
import com.bitmovin.player.core.state.SourceStore
import com.bitmovin.player.core.state.TrackStateSelector
import com.bitmovin.player.core.videoquality.VideoQualityDefaults

internal class TrackSelectionController(
    private val sourceId: String,
    private val store: SourceStore,
) : TrackSelectionApi {
    override fun setVideoQuality(qualityId: String) {
        // An auto id maps to the AUTO default; otherwise the stored quality list is searched by
        // id, and a null list or no match ends the call.
        val requestedQuality = if (AutoTrackUtils.isAutoTrack(qualityId)) {
            VideoQualityDefaults.AUTO
        } else {
            TrackStateSelector.videoQualities(store.sourceState)?.firstOrNull { it.id == qualityId }
        } ?: return
        store.dispatch(
            SourceAction.SelectVideoQuality(
                sourceId = sourceId,
                videoQuality = requestedQuality,
            ),
        )
    }

    override fun setAudioTrack(trackId: String) {
        // While connected, the id is looked up in remoteAudioTracks and sent as SelectAudioTrack;
        // otherwise the local audio tracks are searched and SelectPlayerAudioTrack is sent.
        if (store.playerState.connectionState.value.isConnected()) {
            val audioTrack = store.sourceState.remoteAudioTracks.value.firstOrNull { it.id == trackId } ?: return
            store.dispatch(
                SourceAction.SelectAudioTrack(
                    sourceId = sourceId,
                    audioTrack = audioTrack,
                ),
            )
        } else {
            val audioTrack = TrackStateSelector.audioTracks(store.sourceState)?.firstOrNull { it.id == trackId } ?: return
            store.dispatch(
                SourceAction.SelectPlayerAudioTrack(
                    sourceId = sourceId,
                    audioTrack = audioTrack,
                ),
            )
        }
    }

    override fun setSubtitleTrack(trackId: String?) {
        if (store.playerState.connectionState.value.isConnected()) {
            val subtitleTrack = store.sourceState.remoteSubtitleTracks.value.find { it.id == trackId }
            // A null trackId still dispatches, carrying a null track; only a non-null id that
            // matches no remote track returns early.
            if (trackId != null && subtitleTrack == null) return
            store.dispatch(
                SourceAction.SelectSubtitleTrack(
                    sourceId = sourceId,
                    subtitleTrack = subtitleTrack,
                ),
            )
        } else {
            val subtitleTrack = TrackStateSelector.subtitleTracks(store.sourceState).find { it.id == trackId }
            // Same rule as the connected branch, but the match comes from the local subtitle
            // tracks and goes out as SelectSubtitleTrackOnSource.
            if (trackId != null && subtitleTrack == null) return
            store.dispatch(
                SourceAction.SelectSubtitleTrackOnSource(
                    sourceId = sourceId,
                    track = subtitleTrack,
                ),
            )
        }
    }

    override fun setAudioQuality(qualityId: String) {
        // Resolved like setVideoQuality, but against the stored audio qualities and the audio AUTO
        // default.
        val requestedQuality = if (AutoTrackUtils.isAutoTrack(qualityId)) {
            AudioQualityDefaults.AUTO
        } else {
            TrackStateSelector.audioQualities(store.sourceState)?.firstOrNull { it.id == qualityId }
        } ?: return
        store.dispatch(
            SourceAction.SelectAudioQuality(
                sourceId = sourceId,
                audioQuality = requestedQuality,
            ),
        )
    }
}
