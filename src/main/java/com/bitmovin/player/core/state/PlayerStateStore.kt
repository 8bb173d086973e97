/*
 * Registers the given player state in the wrapped mutable store when constructed, and reads it
 * back under the null id.
 */
package com.bitmovin.player.core.state

internal class PlayerStateStore(
    private val store: MutableStateStore,
    playerState: PlayerState
) : StateStore, MutableStateStore by store {
    init {
        addState(playerState)
    }

    override val playerState: PlayerState
        get() = store[PlayerState::class, null]
}
