package com.bitmovin.player.core.subtitle2

import com.bitmovin.player.api.media.subtitle.SubtitleTrack

/**
 * The subtitle tracks of the whole source (those of its config) and those of one period only.
 */
internal data class SubtitleTrackSelection(
    val subtitleTracks: List<SubtitleTrack>,
    val periodSubtitleTracks: List<SubtitleTrack>,
)
