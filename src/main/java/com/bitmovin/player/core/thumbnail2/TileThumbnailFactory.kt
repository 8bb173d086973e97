/*
 * Picks which tile of a thumbnail sprite grid covers a given time, assuming the segment's duration
 * is split evenly across all tiles in row-major order. The tile's time range, pixel offset and
 * size go into a Thumbnail pointing at the segment URL.
 */
package com.bitmovin.player.core.thumbnail2

import android.net.Uri
import com.bitmovin.player.api.media.thumbnail.Thumbnail

internal class TileThumbnailFactory : ThumbnailFactory {
    override fun createThumbnail(
        time: Double,
        tileData: ThumbnailTileData,
        segmentData: ThumbnailSegmentData,
    ): Thumbnail {
        val tileDuration = segmentData.duration / (tileData.numberHorizontalTiles * tileData.numberVerticalTiles)
        // Example: duration 10 with a 2x2 grid gives tileDuration 2.5, so a time 6 after startTime
        // gives index 2, start +5 and end +7.5.
        val tileIndex = ((time - segmentData.startTime) / tileDuration).toInt()
        val tileStartTime = segmentData.startTime + tileIndex * tileDuration
        val tileEndTime = segmentData.startTime + (tileIndex + 1) * tileDuration
        // Column is index modulo the row width and row is index divided by it, so index 2 in a
        // 2-wide grid gives x 0 and y one tile height.
        val tileX = ((tileIndex % tileData.numberHorizontalTiles)) * tileData.resolution.x
        val tileY = ((tileIndex / tileData.numberHorizontalTiles)) * tileData.resolution.y
        val tileWidth = tileData.resolution.x
        val tileHeight = tileData.resolution.y

        return Thumbnail(
            tileStartTime,
            tileEndTime,
            tileX,
            tileY,
            tileWidth,
            tileHeight,
            Uri.parse(segmentData.url),
            segmentData.url,
        )
    }
}
