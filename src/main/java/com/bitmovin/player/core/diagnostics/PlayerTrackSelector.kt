package com.bitmovin.player.core.diagnostics

import android.content.Context
import com.bitmovin.player.core.events.SourceEventSink

/**
 * The track selector that [TrackSelectorFactory] builds; nothing calls a member of it.
 */
internal class PlayerTrackSelector(
    context: Context,
    eventEmitter: SourceEventSink,
)
