/*
 * Converts subtitle tracks into SubtitleMediaSource instances and drops the tracks that cannot be
 * used, reporting a warning for the ones that fail a format check.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.media.TrackType
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.core.diagnostics.DeficiencyService
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.exoplayer.SubtitleMediaSource

internal class SubtitleTrackSourceFactory(
    private val deficiencyService: DeficiencyService,
    private val exoPlayer: PlayerEngine,
) : SubtitleMediaSourceFactory {
    override fun createSubtitleSources(tracks: List<SubtitleTrack>, dataSourceFactory: DataSource.Factory): List<SubtitleMediaSource> {
        // The output keeps the order of the input tracks. Tracks that are not text or have no URL
        // are skipped silently.
        return tracks.mapNotNull { track ->
            if (track.type != TrackType.Text || track.url.isNullOrEmpty()) return@mapNotNull null

            // A null format means the track cannot be turned into a format, so the track is
            // reported with its URL and dropped.
            val mediaFormat = track.toFormat()
            if (mediaFormat == null) {
                deficiencyService.reportWarning(SourceWarningCode.UnsupportedCodecOrFormat, track.url)
                return@mapNotNull null
            }

            // The track ID is set before the source is created. The duration is left as
            // C.TIME_UNSET.
            val mediaSource = SubtitleMediaSource.SubtitleMediaSourceFactory(dataSourceFactory)
                .apply { setTrackId(track.id) }
                .createMediaSource(mediaFormat, C.TIME_UNSET)

            // A second check runs against the format of the created source, and a failure is
            // reported with the same warning code as above.
            if (!isSupported(exoPlayer, mediaSource.format)) {
                deficiencyService.reportWarning(SourceWarningCode.UnsupportedCodecOrFormat, track.url)
                return@mapNotNull null
            }

            return@mapNotNull mediaSource
        }
    }
}
