package com.bitmovin.player.api.source

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.core.source.SourceImpl

/**
 * A source the player plays, by its config.
 */
interface Source {
    val config: SourceConfig

    /** The audio tracks of the period playing now; empty while the source isn't loaded. */
    val availableAudioTracks: List<AudioTrack> get() = emptyList()

    /** The subtitle tracks, side-loaded ones included; empty while the source isn't loaded. */
    val availableSubtitleTracks: List<SubtitleTrack> get() = emptyList()

    /** Selects the audio track of [trackId]; an unknown id changes nothing. */
    fun setAudioTrack(trackId: String) {}

    /** Selects the subtitle track of [trackId], or none for null. */
    fun setSubtitleTrack(trackId: String?) {}

    companion object {
        /** A new source of [sourceConfig], to hand to the player's load. */
        @JvmStatic
        fun create(sourceConfig: SourceConfig): Source = SourceImpl(sourceConfig)
    }
}
