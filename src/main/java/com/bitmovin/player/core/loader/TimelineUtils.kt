/*
 * Finds the combined period id for a uid within a window, and appends subtitle formats to track
 * groups.
 */
package com.bitmovin.player.core.loader

import android.util.Pair
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.android.exoplayer2.source.TrackGroupArray

internal fun Timeline.searchPeriodState(uid: Any, window: Timeline.Window): CombinedPeriodId? {
    // A single-period window uses that period's uid without checking it against the given uid.
    if (window.firstPeriodIndex == window.lastPeriodIndex) {
        return CombinedPeriodId.create(getUidOfPeriod(window.firstPeriodIndex), uid)
    } else {
        // With several periods, only a Pair uid whose second element equals the uid matches, and
        // the first such period is used.
        for (i in window.firstPeriodIndex..window.lastPeriodIndex) {
            val periodUid = getUidOfPeriod(i)
            if (periodUid is Pair<*, *> && periodUid.second == uid) {
                return CombinedPeriodId.create(periodUid, uid)
            }
        }
    }
    return null
}

internal fun TrackGroupArray.mergeSubtitleTracks(subtitleFormats: List<Format>): TrackGroupArray =
    if (subtitleFormats.any()) {
        val mediaTracks = (0 until length).map { this.get(it) }.toMutableList()
        mediaTracks += TrackGroup(*subtitleFormats.toTypedArray())
        TrackGroupArray(*mediaTracks.toTypedArray())
    } else {
        this
    }
