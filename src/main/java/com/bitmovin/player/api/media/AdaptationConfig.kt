package com.bitmovin.player.api.media

/**
 * Adaptive bitrate settings.
 */
data class AdaptationConfig(
    var isRebufferingAllowed: Boolean = true,
    var initialBandwidthEstimateOverride: Long? = null,
)
