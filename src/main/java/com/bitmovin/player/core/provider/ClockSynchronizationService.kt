package com.bitmovin.player.core.provider

/**
 * The time, in milliseconds since the epoch, that live streams are timed against: the device's
 * clock.
 */
internal class ClockSynchronizationService {
    fun synchronizedTime(): Long = System.currentTimeMillis()
}
