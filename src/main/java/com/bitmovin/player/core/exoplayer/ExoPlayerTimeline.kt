package com.bitmovin.player.core.exoplayer

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.source.MediaPeriodId
import com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest
import com.bitmovin.android.exoplayer2.source.hls.HlsManifest
import com.bitmovin.player.core.factory2.toPositionUs

/**
 * Allocates a new Window on each call, so callers can keep the result.
 */
private fun Timeline.getWindowAt(index: Int) = Timeline.Window().also { window ->
    getWindow(index, window)
}

/**
 * Returns the [Timeline.Window] located at index [idx] if the [idx]
 * points to a valid window in the timeline, otherwise returns `null`.
 *
 * @param idx The index of the [Timeline.Window] to be retrieved.
 * @return The [Timeline.Window] located at index [idx], `null` if no such window exists.
 */
internal fun Timeline.getWindowOrNull(idx: Int): Timeline.Window? =
    if (idx in 0 until windowCount) getWindowAt(idx) else null

/**
 * Iterates over all [Timeline.Window]s in this timeline and finds the one which is associated with the [source].
 * The window position is passed as first value of the returned pair, the actual window as second value.
 *
 * @return `null` if the corresponding window could not be found, otherwise a pair with first value being
 * the index of the corresponding window and the second value being the window itself.
 */
private fun Timeline.findIndexedWindowForSource(source: String): Pair<Int, Timeline.Window>? {
    // One Window is refilled on each pass. The returned pair holds this instance, filled for the
    // matching index.
    val window = Timeline.Window()

    for (i in 0 until windowCount) {
        getWindow(i, window)

        // sourceId throws if a window has no String tag, so a bad window fails the search instead
        // of being skipped. The first match wins.
        if (window.mediaItem.sourceId == source) return i to window
    }

    // Also returned for an empty timeline.
    return null
}

/**
 * Iterates over all [Timeline.Window]s in this timeline and finds the one that is associated with the given [source].
 *
 * @return The [Timeline.Window] associated with [source].
 * @throws NoSuchElementException If no such window exists.
 */
internal fun Timeline.requireWindowForSource(source: String): Timeline.Window =
    findWindowForSource(source) ?: throw NoSuchElementException("No ExoPlayer window found for source with ID $source")

/**
 * Iterates over all [Timeline.Window]s in this timeline and finds the one that is associated with the given [source].
 *
 * @return `null` if the corresponding window could not be found, otherwise the [Timeline.Window] associated
 * with [source].
 */
internal fun Timeline.findWindowForSource(source: String) = findIndexedWindowForSource(source)?.second

/**
 * Iterates over all [Timeline.Window]s in this timeline and finds the index of the one that is
 * associated with the given [source].
 *
 * @return `null` if the corresponding window could not be found, otherwise the index of the [Timeline.Window]
 * associated with [source].
 */
internal fun Timeline.findWindowIndexForSource(source: String) = findIndexedWindowForSource(source)?.first

/**
 * Returns the DashManifest of the window associated with the given [sourceId]. Returns `null` if no
 * such window can be found.
 *
 * @param sourceId The ID of the source.
 */
internal fun Timeline.getDashManifest(sourceId: String) =
    findWindowForSource(sourceId)?.manifest as? DashManifest

/**
 * Returns the HlsManifest of the window associated with the given [sourceId].
 *
 * @throws NoSuchElementException If no such window exists.
 * @param sourceId The ID of the source.
 */
internal fun Timeline.getHlsManifest(sourceId: String) =
    requireWindowForSource(sourceId).manifest as? HlsManifest

/**
 * Returns the ID of the source the given [MediaPeriodId] is associated with. Returns `null` if there is
 * no window for the period.
 */
internal fun Timeline.getSourceIdForMediaPeriod(mediaPeriodId: MediaPeriodId) =
    getPeriodByUid(mediaPeriodId.periodUid, Timeline.Period()).let { period ->
        getWindowOrNull(period.windowIndex)?.mediaItem?.sourceId
    }

/**
 * Finds the period index that is located at the given position in a given source.
 * @param position The position inside the media asset, starting at zero.
 * @param sourceId the ID of the source the position related to.
 * @return Returns `null` if there is no period that could be found at the given position, the
 * index of the period within the window otherwise.
 */
internal fun Timeline.findPeriodIndexAtPosition(position: Double, sourceId: String): Int? {
    // Throws NoSuchElementException when the source has no window.
    val window = requireWindowForSource(sourceId)

    // No period index is searched when isPlaceholder is set.
    if (window.isPlaceholder) return null

    val positionUs = position.toPositionUs()
    // C.TIME_UNSET is treated as offset 0, so the position is used unshifted.
    val windowPositionUs = if (window.windowStartTimeMs == C.TIME_UNSET) 0L else window.windowStartTimeMs

    val reusablePeriod = Timeline.Period()
    var period: Timeline.Period
    // Counts periods from the window's first period, not from the timeline's.
    var windowPeriodIdx = 0

    // The range is inclusive. For example, with firstPeriodIndex=3 and lastPeriodIndex=5, a match at
    // i=4 returns 1.
    for (i in window.firstPeriodIndex..window.lastPeriodIndex) {
        windowPeriodIdx++

        period = getPeriod(i, reusablePeriod)

        // Example: positionUs 10,000,000 with windowPositionUs 4,000,000 tests 6,000,000. Because
        // both ends are inclusive, a position on a boundary matches the earlier period.
        if (period.isPeriodAtPosition(positionUs - windowPositionUs)) {
            return windowPeriodIdx - 1 // The index was already incremented, return the previous value
        }
    }

    // Returned when no period in the window covers the position.
    return null
}

/**
 * Returns whether the current [Timeline.Period] is located at the given [positionUs].
 */
private fun Timeline.Period.isPeriodAtPosition(positionUs: Long): Boolean {
    val resultPositionUs = positionInWindowUs

    // True when positionInWindowUs <= positionUs and either durationUs is unset or
    // positionInWindowUs + durationUs >= positionUs. For example, positionInWindowUs 2,000,000 and
    // durationUs 3,000,000 match 2,000,000 through 5,000,000.
    return (resultPositionUs <= positionUs && (durationUs == C.TIME_UNSET
            || resultPositionUs + durationUs >= positionUs))
}
