package com.bitmovin.player.api.media.thumbnail

/**
 * A WebVTT file that lists the thumbnails of a source.
 */
class ThumbnailTrack @JvmOverloads constructor(
    val url: String,
    val id: String = url,
)
