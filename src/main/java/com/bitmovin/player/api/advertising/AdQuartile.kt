/*
 * Quarter marks of an ad's playback, carried by PlayerEvent.AdQuartile events.
 */
package com.bitmovin.player.api.advertising

enum class AdQuartile {
    FirstQuartile,
    MidPoint,
    ThirdQuartile,
}
