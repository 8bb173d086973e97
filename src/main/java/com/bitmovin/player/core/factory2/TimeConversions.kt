package com.bitmovin.player.core.factory2

import kotlin.math.roundToLong

/**
 * Seconds (Double) to and from the microsecond and millisecond Longs ExoPlayer works in.
 */
internal fun Double.toMicros(): Long = (this * 1_000_000).roundToLong()

internal fun Long.microToDouble(): Double = this / 1_000_000.0

internal fun Double.toPositionUs(): Long = toMicros()

internal fun Double.toLongMillis(): Long = (this * 1000).roundToLong()

internal fun Double.toMillis(): Long = toLongMillis()

/** Milliseconds to seconds. */
internal fun Long.toSeconds(): Double = this / 1000.0

internal fun toDelayMs(seconds: Double): Long = seconds.toLongMillis()

internal object DoubleUtils {
    @JvmStatic
    fun microToSeconds(timeUs: Long): Double = timeUs.microToDouble()
}
