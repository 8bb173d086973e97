package com.bitmovin.player.api.advertising

/** The settings an ad item or break shares: seconds of content the ad replaces, if any. */
interface AdConfig {
    val replaceContentDuration: Double?
}
