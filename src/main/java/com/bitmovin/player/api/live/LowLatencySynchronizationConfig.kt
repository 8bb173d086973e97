package com.bitmovin.player.api.live

/**
 * How playback catches up with, or falls back to, the target latency: beyond [playbackRateThreshold]
 * seconds off, the speed is changed to [playbackRate]; beyond [seekThreshold] seconds off, it seeks.
 */
data class LowLatencySynchronizationConfig(
    val playbackRateThreshold: Double,
    val seekThreshold: Double,
    val playbackRate: Float,
)
