package com.bitmovin.player.core.provider

import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.source.ConfigService

/**
 * The playback tracker that [PlaybackTrackerFactory] builds; nothing calls a member of it.
 */
internal class PlaybackTracker(
    eventEmitter: EventEmitter2,
    configService: ConfigService,
    registry: Registry,
)
