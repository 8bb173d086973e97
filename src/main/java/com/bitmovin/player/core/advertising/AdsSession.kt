package com.bitmovin.player.core.advertising

import com.bitmovin.player.core.events.EventEmitter2

/**
 * An ads session over the player's events.
 */
internal class AdsSession(
    eventEmitter: EventEmitter2,
)
