package com.bitmovin.player.core.advertising

import com.bitmovin.player.core.events.PlayerEventSink

/**
 * The ads session that [PlaybackFactory] builds; nothing calls a member of it.
 */
internal class AdsSession(
    eventEmitter: PlayerEventSink,
)
