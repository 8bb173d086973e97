package com.bitmovin.player.core.cast

/**
 * The player's side of a cast session: whether one is active, starting one for the loaded
 * source, and ending it. Its events are the player's CastStarted and CastStopped.
 */
internal interface CastManager {
    val isCastActive: Boolean

    fun castVideo()

    fun castStop()

    fun dispose()
}
