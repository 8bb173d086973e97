package com.bitmovin.player.api.media.subtitle

import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.TrackType

/**
 * A subtitle track: one of the source's own, or a side-loaded file at [url] with [mimeType].
 * A [controller] is set for a track whose cues are given by the app instead of a file. [roles]
 * are the track's roles as its manifest declares them.
 */
data class SubtitleTrack @JvmOverloads constructor(
    val url: String?,
    val mimeType: String?,
    val label: String?,
    val id: String,
    val isDefault: Boolean,
    val language: String?,
    val isForced: Boolean = false,
    val controller: SubtitleTrackController? = null,
    val roles: List<MediaTrackRole> = emptyList(),
) {
    val type: TrackType
        get() = TrackType.Text
}
