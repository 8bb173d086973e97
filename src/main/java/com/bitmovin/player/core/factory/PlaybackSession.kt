package com.bitmovin.player.core.factory

import com.bitmovin.player.core.state.PlayerStore

/**
 * The playback session that [PlaybackSessionFactory] builds; nothing calls a member of it.
 */
internal class PlaybackSession(
    playerStore: PlayerStore,
)
