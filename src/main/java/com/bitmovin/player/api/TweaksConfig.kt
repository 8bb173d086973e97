package com.bitmovin.player.api

/**
 * Fine-tuning switches of the player.
 */
data class TweaksConfig(
    var useFiletypeExtractorFallbackForHls: Boolean = false,
    var bandwidthEstimateWeightLimit: Int = 0,
    var useDrmSessionForClearSources: Boolean = false,
)
