package com.bitmovin.player.core.provider

import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.source.ConfigService

/**
 * The playback tracker that [PlaybackTrackerFactory] builds; nothing calls a member of it.
 */
internal class PlaybackTracker(
    eventEmitter: PlayerEventSink,
    configService: ConfigService,
    registry: Registry,
)
