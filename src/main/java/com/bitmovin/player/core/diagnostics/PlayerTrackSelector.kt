package com.bitmovin.player.core.diagnostics

import android.content.Context
import com.bitmovin.player.core.events.EventEmitter4

/**
 * A track selector in the app's context, with its source event emitter.
 */
internal class PlayerTrackSelector(
    context: Context,
    eventEmitter: EventEmitter4,
)
