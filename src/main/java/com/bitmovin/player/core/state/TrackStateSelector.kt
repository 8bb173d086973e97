package com.bitmovin.player.core.state

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.core.loader.CombinedPeriodId
import com.bitmovin.player.core.loader.matchesSourceId

/**
 * The tracks and qualities of a source's active period, read from its state.
 */
internal object TrackStateSelector {
    fun videoQualities(state: SourceState): List<VideoQuality>? =
        state.availableVideoQualities.value.forActivePeriod(state)

    fun audioTracks(state: SourceState): List<AudioTrack>? =
        state.audioTrackQualities.value.forActivePeriod(state)?.keys?.toList()

    /**
     * The qualities of the audio track the engine selected in the active period.
     */
    fun audioQualities(state: SourceState): List<AudioQuality>? {
        val selected = state.audioTrackInfos.value.forActivePeriod(state)?.audioTrack ?: return null
        return state.audioTrackQualities.value.forActivePeriod(state)?.get(selected)
    }

    /**
     * The source-wide tracks and those of the active period, less the removed ones.
     */
    fun subtitleTracks(state: SourceState): List<SubtitleTrack> =
        state.subtitleTracks.value +
            state.subtitleTracksByPeriod.value.forActivePeriod(state).orEmpty() -
            state.removedSubtitleTracks.value.toSet()

    private fun <T> Map<CombinedPeriodId, T>.forActivePeriod(state: SourceState): T? {
        val activeSourceId = state.activeSourceId.value
        return entries.firstOrNull { it.key.matchesSourceId(activeSourceId) }?.value
    }
}
