package com.bitmovin.player.core.cast

import com.bitmovin.player.casting.PlayerState

/**
 * The player's side of a cast session: whether one is active, starting one for the loaded
 * source, and ending it. Its events are the player's CastStarted and CastStopped.
 */
internal interface CastManager {
    val isCastActive: Boolean

    /** The receiver's playback while casting, from its media status. */
    val playerState: PlayerState

    /** The receiver's position in seconds while casting. */
    val currentTime: Double

    fun castVideo()

    fun castStop()

    fun dispose()
}
