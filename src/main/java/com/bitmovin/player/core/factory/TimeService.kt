package com.bitmovin.player.core.factory

import com.bitmovin.player.api.live.LowLatencySynchronizationConfig

/**
 * The player's time keeping for live streams: latency and its low-latency targets.
 */
internal interface TimeService {
    val latency: Double
    /** The content's duration in seconds. */
    val duration: Double
    var targetLatency: Double
    var catchupConfig: LowLatencySynchronizationConfig?
    var fallbackConfig: LowLatencySynchronizationConfig?
}
