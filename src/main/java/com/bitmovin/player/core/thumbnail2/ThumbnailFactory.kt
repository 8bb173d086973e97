package com.bitmovin.player.core.thumbnail2

import com.bitmovin.player.api.media.thumbnail.Thumbnail

/**
 * Builds the thumbnail covering [time] within a segment of tiled images.
 */
internal interface ThumbnailFactory {
    fun createThumbnail(time: Double, tileData: ThumbnailTileData, segmentData: ThumbnailSegmentData): Thumbnail
}
