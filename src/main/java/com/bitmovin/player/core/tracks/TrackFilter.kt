/*
 * Decides whether one track of a mapped track group stays available under the configured media
 * filters. Formats supported by default always pass. Otherwise video tracks use the video filter,
 * audio tracks use the audio filter, and all other types use MediaFilter.None. The track is kept
 * only when that filter does not match its format support.
 */
package com.bitmovin.player.core.tracks

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo
import com.bitmovin.player.api.media.MediaFilter
import com.bitmovin.player.core.filter.FormatFilters
import com.bitmovin.player.core.source.ConfigService

internal fun isTrackSupported(
    configService: ConfigService,
    mappedTrackInfo: MappedTrackInfo,
    trackGroup: TrackGroup,
    trackIndex: Int,
): Boolean {
    val format = trackGroup.getFormat(trackIndex)

    if (FormatFilters.isSupportedByDefault(format)) {
        return true
    }

    val mediaFilter = when(trackGroup.type) {
        C.TRACK_TYPE_VIDEO -> configService.config.playbackConfig.videoFilter
        C.TRACK_TYPE_AUDIO -> configService.config.playbackConfig.audioFilter
        else -> MediaFilter.None
    }
    val formatSupport = mappedTrackInfo.findFormatSupport(trackGroup, trackIndex)

    // A filter match means the track is excluded, which is why the result is negated.
    return !FormatFilters.matches(mediaFilter, formatSupport)
}
