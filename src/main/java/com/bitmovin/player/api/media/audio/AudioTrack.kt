/*
 * An audio track as a value, compared by its constructor fields.
 */
package com.bitmovin.player.api.media.audio

import com.bitmovin.player.api.media.TrackType

/**
 * An audio track of a source.
 */
data class AudioTrack(
    val url: String?,
    val label: String?,
    val id: String,
    val isDefault: Boolean,
    val language: String?,
) {
    /**
     * Always Audio; outside the constructor, so not part of equality.
     */
    val type: TrackType
        get() = TrackType.Audio
}
