package com.bitmovin.player.api.advertising

/** How an ad source is played: through IMA or as a progressive media file. */
enum class AdSourceType {
    Ima,
    Progressive,
    Unknown,
}
