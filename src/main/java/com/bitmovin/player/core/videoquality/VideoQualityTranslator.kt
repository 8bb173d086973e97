/*
 * Lists a track group's video qualities for one source, mapping each supported format with that
 * source's config. The config is fetched once, when the translator is built.
 */
package com.bitmovin.player.core.videoquality

import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.android.exoplayer2.trackselection.MappingTrackSelector
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.core.format.FormatMapper
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.tracks.TrackSupportChecker

/**
 * The video qualities of a track group: its supported formats, in the group's order.
 */
internal class VideoQualityTranslator(
    sourceId: String,
    sourceProvider: SourceProvider,
    private val trackSupportChecker: TrackSupportChecker,
) {
    private val sourceConfig = sourceProvider.getSource(sourceId).config

    /**
     * Index order is kept and unsupported indices are dropped: with three formats and the middle
     * one unsupported, qualities for 0 and 2 result.
     */
    fun translate(trackGroup: TrackGroup, mappedTrackInfo: MappingTrackSelector.MappedTrackInfo): List<VideoQuality> =
        (0 until trackGroup.length)
            .filter { trackSupportChecker.isSupported(mappedTrackInfo, trackGroup, it) }
            .map { FormatMapper.map(trackGroup.getFormat(it), sourceConfig) }
}
