package com.bitmovin.player.api

import com.bitmovin.android.exoplayer2.upstream.cache.Cache

/**
 * Fine-tuning switches of the player.
 */
data class TweaksConfig(
    var useFiletypeExtractorFallbackForHls: Boolean = false,
    var bandwidthEstimateWeightLimit: Int = 0,
    var useDrmSessionForClearSources: Boolean = false,
    /** DRM sessions also for the clear periods of a protected source. */
    var useDrmSessionForClearPeriods: Boolean = false,
    /** A cache that online sources read from and fill. */
    var exoPlayerCache: Cache? = null,
    /** Seconds; with low latency also the DASH live offset. Negative or null: the defaults. */
    var localDynamicDashWindowUpdateInterval: Double? = null,
    /** Ads are dropped, not played, while a cast session runs. */
    var discardAdsWhileCasting: Boolean = false,
)
