package com.bitmovin.player.core.audio

import com.bitmovin.android.exoplayer2.Tracks
import com.bitmovin.android.exoplayer2.trackselection.MappingTrackSelector
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality

/**
 * Maps the engine's audio track groups to audio tracks with their qualities. The track with id
 * [defaultAudioId] is the default one; with none, the group the engine selected.
 */
internal interface AudioTrackMapper {
    fun mapTrackGroups(
        trackGroupInfos: List<Tracks.Group>,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
        defaultAudioId: String?,
    ): Map<AudioTrack, List<AudioQuality>>
}
