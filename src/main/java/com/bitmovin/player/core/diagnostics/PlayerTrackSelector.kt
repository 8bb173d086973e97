package com.bitmovin.player.core.diagnostics

import android.content.Context
import com.bitmovin.player.core.events.EventEmitter4

/**
 * The track selector that [TrackSelectorFactory] builds; nothing calls a member of it.
 */
internal class PlayerTrackSelector(
    context: Context,
    eventEmitter: EventEmitter4,
)
