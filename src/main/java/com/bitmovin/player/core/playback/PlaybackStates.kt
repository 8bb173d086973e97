package com.bitmovin.player.core.playback

/**
 * Checks whether the [PlaybackState] is considered an active state.
 */
internal val PlaybackState.isActive: Boolean
    get() = this in listOf(PlaybackState.Play, PlaybackState.Playing, PlaybackState.Stalled)
