package com.bitmovin.player.core.diagnostics

import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.PlayerEventSink

/**
 * Tells the player's listeners that an API they called does nothing in this setup.
 */
internal object UnsupportedApiReporter {
    fun reportUnsupported(eventEmitter: PlayerEventSink, apiName: String) {
        eventEmitter.emit(PlayerEvent.Warning(PlayerWarningCode.General, "$apiName is not supported"))
    }
}
