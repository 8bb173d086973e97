package com.bitmovin.player.core.factory2

/**
 * A point on an integer grid.
 */
data class GridPoint(val x: Int, val y: Int)
