package com.bitmovin.player.api.advertising

/**
 * An ad to schedule: its [sources] are tried in order, the later ones as fallbacks. [position] is
 * "pre", "post", a time in seconds, "hh:mm:ss(.mmm)" or a percentage such as "25%".
 */
class AdItem @JvmOverloads constructor(
    val position: String,
    val sources: Array<AdSource>,
    override val replaceContentDuration: Double? = null,
) : AdConfig
