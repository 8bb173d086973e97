package com.bitmovin.player.core.state

internal class SourceStateStore(
    private val store: PlayerStore,
    sourceState: SourceState
) : PlayerStateStore2, PlayerStore by store {
    /**
     * Declared before init, so a null id throws IllegalArgumentException before the state is
     * added. The id is kept for every later lookup.
     */
    private val sourceId = requireNotNull(sourceState.id) { "SourceState.id must not be null" }

    init {
        addState(sourceState)
    }

    override val sourceState: SourceState
        get() {
            return store[SourceState::class, sourceId]
        }

    override val playerState: PlayerState2
        get() {
            return store.playerState
        }
}
