package com.bitmovin.player.api.media.subtitle

/**
 * Tells whether a subtitle track of the source is a forced one.
 */
fun interface ForcedSubtitleCallback {
    fun isForced(track: SubtitleTrack): Boolean
}
