/*
 * Turns the player's track groups into a map from each audio track to its list of qualities. Only
 * audio groups with at least one format are used. Each group gets an id from audioTrackIdStorage
 * and is marked as default. It is then built into an AudioTrack with the source config, and its
 * qualities come from audioQualityProvider. Tracks whose quality list is empty are reported to
 * deficiencyService and left out of the result.
 */
package com.bitmovin.player.core.audio

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.Tracks
import com.bitmovin.android.exoplayer2.trackselection.MappingTrackSelector
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.core.audioquality.AudioQualityProvider
import com.bitmovin.player.core.diagnostics.DeficiencyService
import com.bitmovin.player.core.source.SourceProvider

internal class AudioTrackQualityMapper(
    sourceId: String,
    sourceProvider: SourceProvider,
    private val audioQualityProvider: AudioQualityProvider,
    private val deficiencyService: DeficiencyService,
    private val audioTrackIdStorage: AudioTrackIdStorage,
) : AudioTrackMapper {

    /**
     * This is looked up once, at construction, so sourceProvider must already know a source for
     * sourceId when the mapper is created.
     */
    private val sourceConfig = sourceProvider.getSource(sourceId).config

    override fun mapTrackGroups(
        trackGroupInfos: List<Tracks.Group>,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
        defaultAudioId: String?,
    ): Map<AudioTrack, List<AudioQuality>> {

        // Groups of other types, or groups with no formats, are dropped before any id lookup or
        // quality building happens.
        val (emptyQualitiesTracks, normalTracks) = trackGroupInfos
            .filter { it.type == C.TRACK_TYPE_AUDIO && it.mediaTrackGroup.length > 0 }
            .map {
                val trackId = audioTrackIdStorage.getIdForTrackGroup(it.mediaTrackGroup)

                // An explicit default id overrides the group's own selection flag, which is used
                // only when the id is null.
                val isDefault = when (defaultAudioId) {
                    null -> it.isSelected
                    else -> trackId == defaultAudioId
                }

                val audioTrack = AudioTrackFactory.createAudioTrack(
                    it.mediaTrackGroup,
                    sourceConfig,
                    trackId,
                    isDefault,
                )
                // The qualities are built from the same group and the same mappedTrackInfo. An
                // empty list sends the track to the first partition, so it is reported and not
                // returned.
                val qualities = audioQualityProvider.buildAudioQualities(it.mediaTrackGroup, mappedTrackInfo)
                audioTrack to qualities
            }
            .partition { (_, qualities) -> qualities.isEmpty() }

        // Tracks without any quality are not exposed; they are reported as a deficiency instead.
        emptyQualitiesTracks.forEach { (audioTrack, _) ->
            AudioTrackFactory.reportFilteredTrack(
                deficiencyService,
                audioTrack,
            )
        }

        // Only tracks with at least one quality reach the map. toMap keeps them in the order of
        // trackGroupInfos.
        return normalTracks.toMap()
    }
}
