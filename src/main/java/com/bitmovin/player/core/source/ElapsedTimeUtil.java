package com.bitmovin.player.core.source;

import com.bitmovin.player.core.factory2.DurationUtils;

public final class ElapsedTimeUtil {
    // Time left until the given point, never negative
    public static final double remainingTime(double powerOnPositionSeconds) {
        // Measured against System.currentTimeMillis, so changes to the device clock shift the
        // result.
        return kotlin.ranges.RangesKt.coerceAtLeast(powerOnPositionSeconds - DurationUtils.millisToSeconds(System.currentTimeMillis()), 0.0d);
    }
}
