package com.bitmovin.player.api.advertising

/** A break of one or more ads, scheduled at [scheduleTime] seconds of content. */
interface AdBreak : AdConfig {
    val id: String
    val scheduleTime: Double
    val ads: List<Ad>
}
