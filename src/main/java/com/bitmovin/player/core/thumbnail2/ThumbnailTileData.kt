/*
 * Holds a thumbnail tile grid's resolution and its horizontal and vertical tile counts.
 */
package com.bitmovin.player.core.thumbnail2

import com.bitmovin.player.core.factory2.GridPoint

internal data class ThumbnailTileData(
    val resolution: GridPoint,
    val numberHorizontalTiles: Int,
    val numberVerticalTiles: Int
)
