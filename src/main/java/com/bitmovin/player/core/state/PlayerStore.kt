package com.bitmovin.player.core.state

/**
 * A store holding the player and the playback state.
 */
internal interface PlayerStore : StateStore {
    val playbackState: PlaybackState
    val connection: Connection
}
