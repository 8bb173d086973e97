/*
 * Names the three playback states that the player core tells apart.
 */
package com.bitmovin.player.core.playback

internal enum class PlaybackState {
    Play,
    Playing,
    Stalled,
}
