package com.bitmovin.player.api.source

import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack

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

    /** Thumbnails of the source, downloaded with it for offline playback. */
    var thumbnailTrack: ThumbnailTrack? = null

    /** The DRM scheme and licence server of protected content. */
    var drmConfig: DrmConfig? = null
}
