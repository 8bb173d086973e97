package com.bitmovin.player.core.source

/** Playback control of the content. */
internal interface PlaybackService {
    /** Seeks the content to [time] seconds. */
    fun seek(time: Double)
}
