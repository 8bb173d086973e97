package com.bitmovin.player.api.advertising

/** One ad of a break. */
interface Ad {
    val id: String?
    val isLinear: Boolean
    /** Seconds. */
    val duration: Double
    val clickThroughUrl: String?
}
