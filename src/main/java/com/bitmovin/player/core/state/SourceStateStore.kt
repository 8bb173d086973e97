/*
 * Wraps a player store, registers one source's state under that source's id on construction, and
 * reads it back by the same id.
 */
package com.bitmovin.player.core.state

internal class SourceStateStore(
    private val store: PlayerStore,
    sourceState: SourceState
) : SourceStore, PlayerStore by store {
    /**
     * This initializer runs before the init block, so a state without an id fails with
     * IllegalArgumentException and is never added to the store.
     */
    private val sourceId = requireNotNull(sourceState.id) { "SourceState.id must not be null" }

    init {
        addState(sourceState)
    }

    override val sourceState: SourceState
        get() {
            return store[SourceState::class, sourceId]
        }

    override val playerState: PlayerState
        get() {
            return store.playerState
        }
}
