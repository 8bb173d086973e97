package com.bitmovin.player.core.diagnostics

import android.content.Context
import com.bitmovin.player.core.events.PlayerEventSink

/**
 * The player context that [PlayerContextFactory] builds; nothing calls a member of it.
 */
internal class PlayerContext(
    context: Context,
    eventEmitter: PlayerEventSink,
)
