/*
 * Finds the thumbnail for a playback position in the first image adaptation set of one DASH
 * period. It checks the period index and then checks that the position lies within the period's
 * absolute time span. It picks the image representation whose tile size is nearest the requested
 * resolution, maps the position to a segment, and builds the thumbnail from that segment's timing
 * and resolved URL. Every outcome is returned as a ThumbnailResult, and a period with no image
 * adaptation counts as a success with no thumbnail.
 */
package com.bitmovin.player.core.thumbnail3

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.source.dash.manifest.BaseUrl
import com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest
import com.bitmovin.android.exoplayer2.source.dash.manifest.Representation
import com.bitmovin.player.core.factory2.DoubleEquality
import com.bitmovin.player.core.factory2.DurationUtils
import com.bitmovin.player.core.factory2.GridPoint
import com.bitmovin.player.core.factory2.manhattanDistance
import com.bitmovin.player.core.thumbnail2.ThumbnailFactory
import com.bitmovin.player.core.thumbnail2.ThumbnailSegmentData
import com.bitmovin.player.core.thumbnail2.ThumbnailTileData
import com.bitmovin.android.exoplayer2.util.MimeTypes

/**
 * Resolves the thumbnail located in the provided [position] from the thumbnail adaptation or
 * representation in the given DASH [manifest].
 */
internal class DashThumbnailResolver(private val thumbnailFactory: ThumbnailFactory) {
    /**
     * The position is an absolute time in seconds, so it includes the manifest's availability
     * start, and selectBaseUrl chooses which of a representation's base URLs the segment URL is
     * resolved against.
     */
    fun resolveAdaptationThumbnail(
        position: Double,
        requestedResolution: GridPoint,
        manifest: DashManifest,
        periodIndex: Int,
        selectBaseUrl: (List<BaseUrl>) -> String,
    ): ThumbnailResult {
        // This check stops getPeriod from being called with an out-of-range index; for example, a
        // periodCount of 2 accepts only 0 and 1.
        if (periodIndex !in 0 until manifest.periodCount) {
            return ThumbnailResult.Failure(
                "Unable to retrieve DASH image adaptation thumbnail: Invalid period index."
            )
        }

        val period = manifest.getPeriod(periodIndex)
        // Only the first image adaptation set is used, and its absence is not treated as an error.
        val imageAdaptation = period
            .adaptationSets.firstOrNull { it.type == C.TRACK_TYPE_IMAGE }
            ?: return ThumbnailResult.Success(null)

        // if there are multiple representations, the one whose grid is closest to the requested resolution is picked
        val representations = imageAdaptation.representations
            .filterIsInstance<Representation.MultiSegmentRepresentation>()
            .filter { MimeTypes.isImage(it.format.containerMimeType) }

        // This value can be C.TIME_UNSET, which isWithinPeriod treats as a period with no end.
        val periodDuration = manifest.getPeriodDurationUs(periodIndex)
        // Absolute period start in seconds: the manifest's availability start, counted as zero when
        // unset, plus the period's own start. For example, 10000 ms and 5000 ms give 15.0.
        val startTime = (manifest.availabilityStartTimeMs.takeIf { it != C.TIME_UNSET }
            ?.let(DurationUtils::millisecondsToSeconds)
            ?: 0.0) +
                DurationUtils.millisecondsToSeconds(period.startMs)
        val isWithinPeriod = DashThumbnailUtils.isWithinPeriod(position, startTime, periodDuration)
        return if (!isWithinPeriod) {
            ThumbnailResult.Failure(
                "Unable to retrieve DASH image adaptation thumbnail: Requested time $position is not within a period."
            )
        } else {
            // The tile size is the image size divided by the tile grid, and the representation
            // with the smallest manhattanDistance to the requested size wins, with ties going to
            // the first. An empty list, for example when no representation has an image container
            // MIME type, gives a Failure.
            val (resolution, selectedRepresentation) = representations
                .map {
                    // Integer division is used here, so a 1600x900 image with a 10x5 grid gives
                    // 160x180 tiles.
                    val (tilesX, tilesY) = DashThumbnailUtils.getTileDimensions(it)
                    val tileSize = GridPoint(
                        it.format.width / tilesX,
                        it.format.height / tilesY,
                    )
                    tileSize to it
                }
                .minByOrNull { (grid) -> grid.manhattanDistance(requestedResolution) }
                ?: return ThumbnailResult.Failure(
                    "Unable to retrieve DASH image adaptation thumbnail: " +
                            "No valid representation in image adaptation."
                )

            // The segment is looked up by the position's offset from the period start, not by the
            // absolute position.
            val segmentNumber = selectedRepresentation.getSegmentNum(
                DurationUtils.toMicroseconds(position) - DurationUtils.toMicroseconds(startTime),
                periodDuration
            )
            val duration = DoubleEquality.microsecondsToSeconds(
                selectedRepresentation.getDurationUs(segmentNumber, C.TIME_UNSET)
            )
            // This is the start time of the chosen segment in absolute seconds, while the
            // thumbnail's own time stays the requested position.
            val adjustedPosition = startTime +
                    DoubleEquality.microsecondsToSeconds(selectedRepresentation.getTimeUs(segmentNumber))

            val (gridColumnCount, gridRowCount) = DashThumbnailUtils.getTileDimensions(selectedRepresentation)

            // The segment's relative URL is resolved against the base URL returned by the caller's
            // selector.
            val dataUri = selectedRepresentation.getSegmentUrl(segmentNumber)
                .resolveUriString(selectBaseUrl(selectedRepresentation.baseUrls))

            ThumbnailResult.Success(
                thumbnailFactory.createThumbnail(
                    time = position,
                    tileData = ThumbnailTileData(
                        resolution = resolution,
                        numberHorizontalTiles = gridColumnCount,
                        numberVerticalTiles = gridRowCount
                    ),
                    segmentData = ThumbnailSegmentData(
                        startTime = adjustedPosition,
                        duration = duration,
                        url = dataUri
                    )
                )
            )
        }
    }
}
