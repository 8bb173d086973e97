package com.bitmovin.player.core.subtitle2

import com.bitmovin.android.exoplayer2.Tracks

/**
 * Turns the engine's track groups of a period into subtitle tracks.
 */
internal interface SubtitleTrackTranslator {
    fun translate(trackGroupInfos: List<Tracks.Group>): SubtitleTrackSelection
}
