/*
 * Wraps a StateStore and registers the given playback state in it on construction. It then reads
 * the player state, the playback state (under the null id) and a connection view back from that
 * store.
 */
package com.bitmovin.player.core.state

internal class PlaybackStateStore(
    private val store: StateStore,
    playbackState: PlaybackState,
) : PlayerStore, StateStore by store {

    init {
        addState(playbackState)
    }

    override val playbackState: PlaybackState
        get() = store[PlaybackState::class, null]

    /**
     * A new Connection wrapping the player state's connection flow is built on each read.
     */
    override val connection: Connection
        get() = Connection(store.playerState.connectionState.flow)

    override val playerState: PlayerState
        get() = store.playerState
}
