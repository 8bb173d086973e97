package com.bitmovin.player.core.factory2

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
}
