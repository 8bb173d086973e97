package com.bitmovin.player.core.advertising

import com.bitmovin.player.core.events.EventEmitter2

/**
 * The ads session that [PlaybackFactory] builds; nothing calls a member of it.
 */
internal class AdsSession(
    eventEmitter: EventEmitter2,
)
