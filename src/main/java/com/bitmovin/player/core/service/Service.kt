package com.bitmovin.player.core.service

import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.common.AppSettings
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.source.ConfigService
import com.bitmovin.player.core.source.EventClock
import com.bitmovin.player.core.source.PostClient

/**
 * The service that [ServiceProvider] builds; nothing calls a member of it.
 */
internal class Service(
    scopeProvider: ScopeProvider,
    eventEmitter: PlayerEventSink,
    eventClock: EventClock,
    configService: ConfigService,
    appSettings: AppSettings,
    postClient: PostClient,
)
