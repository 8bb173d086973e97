package com.bitmovin.player.core.factory

import com.bitmovin.player.core.state.PlayerStore

/**
 * A playback session over the player's store.
 */
internal class PlaybackSession(
    playerStore: PlayerStore,
)
