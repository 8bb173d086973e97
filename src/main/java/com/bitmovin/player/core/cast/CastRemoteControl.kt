package com.bitmovin.player.core.cast

/**
 * Tells whether the player's playback is on a cast receiver.
 */
internal interface CastRemoteControl {
    val isCasting: Boolean
}
