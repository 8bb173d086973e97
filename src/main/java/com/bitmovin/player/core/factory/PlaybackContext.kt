package com.bitmovin.player.core.factory

import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.state.PlayerStore

/**
 * The playback context that [PlaybackContextFactory] builds; nothing calls a member of it.
 */
internal class PlaybackContext(
    scopeProvider: ScopeProvider,
    playerStore: PlayerStore,
    eventEmitter: PlayerEventSink,
    sourceProvider: SourceProvider,
    playerEngine: PlayerEngine,
    playbackStateHolder: PlaybackStateHolder,
)
