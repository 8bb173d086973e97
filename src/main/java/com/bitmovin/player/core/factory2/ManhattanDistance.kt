/*
 * Gives the grid distance as the sum of the absolute differences of the coordinates: from (1,2) to
 * (4,0) it is 3+2=5.
 */
package com.bitmovin.player.core.factory2

import kotlin.math.abs

fun GridPoint.manhattanDistance(other: GridPoint): Int {
    return abs(x - other.x) + abs(y - other.y)
}
