package com.bitmovin.player.core.factory2

internal object DoubleEquality {
    @JvmStatic
    fun microsecondsToSeconds(timeUs: Long): Double = timeUs.microToDouble()

    /** Equal when both are null or both hold the same value. */
    @JvmStatic
    fun areEqual(first: Double?, second: Double?): Boolean = first == second

    /** A time in microseconds, in seconds. */
    @JvmStatic
    fun toDouble(timeUs: Long): Double = timeUs.microToDouble()

    /** [value] without any [char]. */
    @JvmStatic
    fun removeChar(value: String, char: Char): String = value.replace(char.toString(), "")
}
