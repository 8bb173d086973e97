package com.bitmovin.player.core.tracks

import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.Tracks
import com.bitmovin.android.exoplayer2.source.TrackGroupArray
import com.bitmovin.player.core.loader.CombinedPeriodId

/**
 * Responsible to dispatch event updates with the updated [TrackGroupArray] from [Tracks] to the
 * given [TrackChangeListener].
 *
 * @see Tracks
 * @see Tracks.Group
 * @see TrackGroupArray
 */
internal fun dispatchTrackGroups(
    trackChangeListener: TrackChangeListener,
    combinedPeriodId: CombinedPeriodId,
    tracksInfo: Tracks,
    timeline: Timeline
) {
    buildTrackGroupArray(
        trackChangeListener,
        combinedPeriodId,
        tracksInfo,
        timeline
    )
}

private fun buildTrackGroupArray(
    trackChangeListener: TrackChangeListener,
    combinedPeriodId: CombinedPeriodId,
    tracksInfo: Tracks,
    timeline: Timeline
) {
    // Each group's mediaTrackGroup is copied in order into one TrackGroupArray, and the listener
    // is called exactly once. Empty tracksInfo still dispatches an empty array.
    tracksInfo.groups.map { it.mediaTrackGroup }.toTypedArray().also {
        trackChangeListener.onTrackChanged(
            combinedPeriodId,
            TrackGroupArray(*it),
            timeline
        )
    }
}
