package com.bitmovin.player.core.advertising

import android.content.Context
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.factory.TimeService
import com.bitmovin.player.core.source.PlaybackService
import com.bitmovin.player.core.state.PlayerStore

/**
 * The ads controller that [AdPlaybackFactory] builds; nothing calls a member of it.
 */
internal class AdsController(
    scopeProvider: ScopeProvider,
    context: Context,
    playerStore: PlayerStore,
    eventEmitter: PlayerEventSink,
    playerConfig: PlayerConfig,
    adConfig: AdvertisingConfig,
    timeService: TimeService,
    playbackService: PlaybackService,
    adBreakScheduler: AdBreakScheduler,
    adSourceResolver: AdSourceResolver,
    scheduledAdItemManager: ScheduledAdItemManager,
)
