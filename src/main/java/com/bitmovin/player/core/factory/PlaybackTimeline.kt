package com.bitmovin.player.core.factory

import com.bitmovin.player.api.source.SourceType

/** Where a source's window lies on the player's playback time: it starts at [windowStartTime] seconds. */
internal class PlaybackTimeline(val windowStartTime: Double)

internal fun PlaybackTimeline.startTime(): Double = windowStartTime

/** True when a time in the window is already a playback time. */
internal fun PlaybackTimeline.isUnscaled(): Boolean = windowStartTime == 0.0

/** [time] seconds in the window of a source of [type], as a playback time. */
@Suppress("UNUSED_PARAMETER")
internal fun PlaybackTimeline.scale(time: Double, type: SourceType): Double = time + windowStartTime
