package com.bitmovin.player.core.store

import android.content.SharedPreferences
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.factory2.ConfigFactory
import com.bitmovin.player.core.source.ConfigService
import com.bitmovin.player.core.source.EventClock
import com.bitmovin.player.core.source.PostClient
import com.bitmovin.player.core.state.PlayerStore

/**
 * The store that [StoreProvider] builds; nothing calls a member of it.
 */
internal class Store(
    scopeProvider: ScopeProvider,
    playerStore: PlayerStore,
    eventEmitter: PlayerEventSink,
    eventClock: EventClock,
    configService: ConfigService,
    preferences: SharedPreferences,
    postClient: PostClient,
    configFactory: ConfigFactory,
)
