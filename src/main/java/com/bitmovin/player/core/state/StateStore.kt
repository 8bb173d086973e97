package com.bitmovin.player.core.state

/**
 * A store holding the player state.
 */
internal interface StateStore : MutableStateStore {
    val playerState: PlayerState
}
