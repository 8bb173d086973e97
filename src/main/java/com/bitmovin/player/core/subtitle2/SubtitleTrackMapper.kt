/*
 * Maps each format of an engine track group to a SubtitleTrack. A format whose id matches a config
 * subtitle track yields that config track. Otherwise a track is built from the format's mime type,
 * label, language and selection flags, and the forced callback may mark it forced.
 * matchesSourceConfig applies the same id test to a finished track, and matches tests for the
 * forced track of a language.
 */
package com.bitmovin.player.core.subtitle2

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.player.api.media.subtitle.ForcedSubtitleCallback
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.tracks.FormatLabelProvider

internal object SubtitleTrackMapper {
    /**
     * One track a format. A format of a side-loaded track carries the track's id, and gives back
     * that track of the config.
     */
    fun toSubtitleTracks(
        trackGroup: TrackGroup,
        sourceConfig: SourceConfig,
        forcedSubtitleCallback: ForcedSubtitleCallback?,
        labelProvider: FormatLabelProvider,
    ): List<SubtitleTrack> = (0 until trackGroup.length).map { index ->
        val format = trackGroup.getFormat(index)
        // Config tracks are returned as they are, so neither the selection flags nor the forced
        // callback apply to them. A format without an id gets one from its position, so format 2
        // of group g becomes g:2.
        sourceConfig.subtitleTracks.firstOrNull { it.id == format.id } ?: SubtitleTrack(
            url = null,
            mimeType = format.sampleMimeType,
            label = format.label ?: labelProvider.getFormatLabel(format),
            id = format.id ?: "${trackGroup.id}:$index",
            isDefault = format.selectionFlags and C.SELECTION_FLAG_DEFAULT != 0,
            language = format.language,
            isForced = format.selectionFlags and C.SELECTION_FLAG_FORCED != 0,
        ).let { track ->
            if (forcedSubtitleCallback?.isForced(track) == true) track.copy(isForced = true) else track
        }
    }

    fun matchesSourceConfig(sourceConfig: SourceConfig, track: SubtitleTrack): Boolean =
        sourceConfig.subtitleTracks.any { it.id == track.id }
}

/**
 * Whether [track] is the forced subtitle track of [language].
 */
internal fun matches(track: SubtitleTrack, language: String): Boolean =
    track.isForced && track.language == language
