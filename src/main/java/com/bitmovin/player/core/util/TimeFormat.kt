package com.bitmovin.player.core.util

import kotlin.math.roundToLong

/**
 * Seconds to whole milliseconds, never below zero.
 */
internal fun Double.normalize(): Long = (this * 1000).roundToLong().coerceAtLeast(0)

/**
 * Milliseconds as a WebVTT timestamp, `HH:MM:SS.mmm`.
 */
internal fun Long.format(): String =
    String.format("%02d:%02d:%02d.%03d", this / 3_600_000, this / 60_000 % 60, this / 1000 % 60, this % 1000)
