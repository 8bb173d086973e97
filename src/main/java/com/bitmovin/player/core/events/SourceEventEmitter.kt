/*
 * Emits source events to local subscribers and, for the active source, mirrors them onto the
 * player sink.
 */
package com.bitmovin.player.core.events

import android.os.Handler
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.source.InternalSource

internal class SourceEventEmitter(mainHandler: Handler) : EventEmitterBase<SourceEvent, PrivateEvent>(mainHandler),
    SourceEventSink {
    private lateinit var source: InternalSource
    private lateinit var playerEventEmitter: PlayerEventSink

    override fun setPlayerEventEmitter(playerEventEmitter: PlayerEventSink) {
        this.playerEventEmitter = playerEventEmitter
    }

    fun setSource(source: InternalSource) {
        this.source = source
    }

    override fun <E: SourceEvent> emit(event: E) {
        emitEvent(event)
        // Local subscribers always fire first; reading source before setSource throws, and so does
        // an unset player sink once active.
        if (source.isActive) {
            playerEventEmitter.emit(event)
        }
    }
}
