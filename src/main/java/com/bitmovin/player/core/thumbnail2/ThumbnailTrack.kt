package com.bitmovin.player.core.thumbnail2

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.core.factory2.GridPoint

/**
 * A source's thumbnails: sprite images of a tile [Images.resolution], or a WebVTT track.
 */
internal sealed class ThumbnailTrack {
    abstract val thumbnails: List<Thumbnail>?

    data class Images(val resolution: GridPoint, override val thumbnails: List<Thumbnail>?) : ThumbnailTrack()
    data class WebVtt(override val thumbnails: List<Thumbnail>?) : ThumbnailTrack()
}
