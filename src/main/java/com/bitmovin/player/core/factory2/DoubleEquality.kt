package com.bitmovin.player.core.factory2

internal object DoubleEquality {
    @JvmStatic
    fun microsecondsToSeconds(timeUs: Long): Double = timeUs.microToDouble()
}
