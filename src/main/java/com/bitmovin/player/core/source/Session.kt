package com.bitmovin.player.core.source

import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.factory.SessionHolder
import com.bitmovin.player.core.state.PlayerStore

/**
 * The session that [SessionFactory] builds; nothing calls a member of it.
 */
internal class Session(
    scopeProvider: ScopeProvider,
    playerStore: PlayerStore,
    eventEmitter: PlayerEventSink,
    configService: ConfigService,
    playerEngine: PlayerEngine,
    sourceProvider: SourceProvider,
    streamHolder: StreamHolder,
    sessionHolder: SessionHolder,
)
