package com.bitmovin.player.api.live

/**
 * Turns on low-latency live playback, aiming at [targetLatency] seconds behind the live edge.
 */
data class LowLatencyConfig(
    var targetLatency: Double,
    var catchupConfig: LowLatencySynchronizationConfig? = null,
    var fallbackConfig: LowLatencySynchronizationConfig? = null,
)
