package com.bitmovin.player.api.source

import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack

/**
 * Where a source's media is and what kind it is.
 */
open class SourceConfig(
    val url: String,
    val type: SourceType,
) {
    /** Thumbnails of the source, downloaded with it for offline playback. */
    var thumbnailTrack: ThumbnailTrack? = null

    /** The DRM scheme and licence server of protected content. */
    var drmConfig: DrmConfig? = null
}
