package com.bitmovin.player.api.live

/**
 * Live playback settings. A negative [liveEdgeOffset] (seconds) leaves ExoPlayer's own target offset.
 */
data class LiveConfig(
    var liveEdgeOffset: Double = -1.0,
    var lowLatencyConfig: LowLatencyConfig? = null,
)
