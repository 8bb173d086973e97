package com.bitmovin.player.api

/**
 * How the player plays: whether it starts on its own once a source is ready, and muted.
 */
data class PlaybackConfig(
    var isAutoplayEnabled: Boolean = false,
    var isMuted: Boolean = false,
)
