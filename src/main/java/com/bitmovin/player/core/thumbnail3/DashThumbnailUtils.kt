/*
 * Reads the thumbnail tile grid from a representation's essential properties and tests whether a
 * position falls within a period.
 */
package com.bitmovin.player.core.thumbnail3

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.source.dash.manifest.Descriptor
import com.bitmovin.android.exoplayer2.source.dash.manifest.Representation
import com.bitmovin.player.core.factory2.DoubleEquality
import com.bitmovin.player.core.session.StringSplitter

internal object DashThumbnailUtils {
    /**
     * Only descriptors whose scheme ID URI matches one of these entries are read as tile
     * descriptors.
     */
    private val thumbnailTileSchemeIdUris = listOf(
        "http://dashif.org/thumbnail_tile",
        "http://dashif.org/guidelines/thumbnail_tile"
    )

    fun getTileDimensions(representation: Representation): Pair<Int, Int> =
        representation.essentialProperties.readTileDimensions()

    // Falls back to a single tile when no tile descriptor value is present
    private fun List<Descriptor>.readTileDimensions(): Pair<Int, Int> {
        val tilePropertyContent = firstOrNull { it.schemeIdUri in thumbnailTileSchemeIdUris }?.value
        val properties = tilePropertyContent?.let { StringSplitter.split(it) }
        val (columns, rows) = if (tilePropertyContent != null &&
            properties != null
        ) {
            // The first and last pieces of the split value become the column and row counts, and
            // toInt throws if either piece is not an integer.
            properties.first().toInt() to properties.last().toInt()
        } else {
            1 to 1
        }

        return columns to rows
    }

    /**
     * The start bound is inclusive, and so is the end bound when a duration is set, so a position
     * exactly at the start or the end counts as inside.
     */
    fun isWithinPeriod(
        position: Double,
        startTime: Double,
        periodDuration: Long
    ) = position >= startTime &&
            (periodDuration == C.TIME_UNSET ||
                    position <= startTime + DoubleEquality.microsecondsToSeconds(periodDuration))
}
