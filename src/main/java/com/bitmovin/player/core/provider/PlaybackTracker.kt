package com.bitmovin.player.core.provider

import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.source.ConfigService

/**
 * Tracks playback with the player's events, its config and a registry.
 */
internal class PlaybackTracker(
    eventEmitter: EventEmitter2,
    configService: ConfigService,
    registry: Registry,
)
