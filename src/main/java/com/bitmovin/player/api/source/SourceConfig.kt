package com.bitmovin.player.api.source

import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.media.subtitle.SubtitleTrack

/**
 * Where a source's media is and what kind it is.
 */
open class SourceConfig(
    val url: String,
    val type: SourceType,
) {
    /** How its 360° content is shown. */
    var vrConfig: VrConfig = VrConfig()

    /** Subtitle tracks side-loaded from their own files, besides the source's own. */
    var subtitleTracks: List<SubtitleTrack> = emptyList()
}
