package com.bitmovin.player.core.thumbnail2

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.core.factory2.GridPoint
import com.bitmovin.player.core.factory2.manhattanDistance

/**
 * Throws NoSuchElementException on an empty list, because the fallback calls last().
 */
internal infix fun List<ThumbnailTrack>.findTrack(resolution: GridPoint): ThumbnailTrack {
    return this.findClosestTrack(resolution)
}

/**
 * Picks the image track whose resolution is closest to the given one,
 * falling back to the last track when there is no image track.
 */
private infix fun List<ThumbnailTrack>.findClosestTrack(resolution: GridPoint): ThumbnailTrack {
    return this
        .filterIsInstance<ThumbnailTrack.Images>()
        .minByOrNull { it.resolution.manhattanDistance(resolution) }
        ?: this.last()
}

/**
 * Finds the Thumbnail (if any) which covers the given time. When the
 * preceding Thumbnail also covers the time, the preceding one is returned.
 */
internal infix fun ThumbnailTrack?.findThumbnail(time: Double): Thumbnail? {
    return findThumbnailAt(this, time)
}

private fun findThumbnailAt(track: ThumbnailTrack?, time: Double): Thumbnail? {
    return track?.thumbnails?.let {
        // The binary search needs thumbnails sorted by start; a negative result means no thumbnail
        // covers time, giving null.
        val foundIndex = it.binarySearch { thumbnail ->
            when {
                thumbnail.start <= time && thumbnail.end >= time -> 0
                thumbnail.start > time -> 1
                else -> -1
            }
        }
        if (foundIndex >= 0) selectThumbnail(foundIndex, it, time)
        else null
    }
}

private fun selectThumbnail(index: Int, thumbnails: List<Thumbnail>, time: Double): Thumbnail {
    // Both ends are inclusive, so neighbours can share a boundary: with [0,5] and [5,10], time 5
    // always yields [0,5].
    return if (index > 0 && thumbnails[index - 1].end >= time) {
        thumbnails[index - 1]
    } else {
        thumbnails[index]
    }
}
