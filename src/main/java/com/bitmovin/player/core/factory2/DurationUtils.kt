package com.bitmovin.player.core.factory2

import com.bitmovin.android.exoplayer2.util.Util

/**
 * Conversions between seconds (Double) and ExoPlayer's milliseconds and microseconds (Long).
 */
internal object DurationUtils {
    @JvmStatic
    fun millisecondsToSeconds(timeMs: Long): Double = timeMs.toSeconds()

    @JvmStatic
    fun millisToSeconds(timeMs: Long): Double = timeMs.toSeconds()

    @JvmStatic
    fun toMicroseconds(seconds: Double): Long = seconds.toMicros()

    /** Microseconds to milliseconds; ExoPlayer's unset and end-of-source times stay as they are. */
    @JvmStatic
    fun usToMs(timeUs: Long): Long = Util.usToMs(timeUs)

    /** Milliseconds to microseconds; ExoPlayer's unset and end-of-source times stay as they are. */
    @JvmStatic
    fun msToUs(timeMs: Long): Long = Util.msToUs(timeMs)
}
