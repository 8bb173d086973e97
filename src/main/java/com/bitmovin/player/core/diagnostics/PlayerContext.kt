package com.bitmovin.player.core.diagnostics

import android.content.Context
import com.bitmovin.player.core.events.EventEmitter2

/**
 * The player's app context with its event emitter.
 */
internal class PlayerContext(
    context: Context,
    eventEmitter: EventEmitter2,
)
