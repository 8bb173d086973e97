/*
 * Declares how the audio qualities of one track group are built, given the selector's mapped track
 * info.
 */
package com.bitmovin.player.core.audioquality

import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.android.exoplayer2.trackselection.MappingTrackSelector
import com.bitmovin.player.api.media.audio.quality.AudioQuality

/**
 * The qualities of an audio track group.
 */
internal interface AudioQualityProvider {
    /**
     * The order and contents of the returned list are up to each implementation.
     */
    fun buildAudioQualities(
        trackGroup: TrackGroup,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    ): List<AudioQuality>
}
