/*
 * Builds the list of audio qualities for a track group from the source's own configuration. Each
 * format in the group is checked for support. Unsupported ones are reported as filtered, and
 * supported ones become AudioQuality values labelled using the source config.
 */
package com.bitmovin.player.core.audioquality

import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.android.exoplayer2.trackselection.MappingTrackSelector
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.core.diagnostics.DeficiencyService
import com.bitmovin.player.core.loader.toFormatList
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.tracks.TrackSupportChecker

/**
 * Use source information for quality information.
 */
internal class SourceAudioQualityProvider(
    sourceId: String,
    sourceProvider: SourceProvider,
    private val trackSupportChecker: TrackSupportChecker,
    private val deficiencyService: DeficiencyService,
) : AudioQualityProvider {

    /**
     * The config is resolved once, when the provider is built, so every later call labels
     * qualities with this same config.
     */
    private val sourceConfig = sourceProvider.getSource(sourceId).config

    override fun buildAudioQualities(
        trackGroup: TrackGroup,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    ): List<AudioQuality> {
        val audioQualities = mutableListOf<AudioQuality>()

        // The index is the format's position in the group and is what the support check expects.
        // An empty group yields an empty list.
        trackGroup.toFormatList().forEachIndexed { index, format ->
            val audioQuality = if (!trackSupportChecker.isSupported(mappedTrackInfo, trackGroup, index)) {
                AudioQualityUtils.reportFilteredQuality(deficiencyService, format)
                null
            } else {
                AudioQualityUtils.createAudioQuality(format, sourceConfig)
            }

            // Supported formats keep their group order, and unsupported ones are dropped. For
            // example, three formats with index 1 unsupported give two qualities.
            audioQuality?.let { audioQualities.add(it) }
        }

        return audioQualities
    }
}
