package com.bitmovin.player.core.state

/**
 * A store seen from one source: the player and playback state, and the state of that source.
 */
internal interface SourceStore : PlayerStore {
    val sourceState: SourceState
}
