/*
 * Forwards each emitted Event to the base emitEvent, with PrivateCastEvent as the private event
 * type.
 */
package com.bitmovin.player.core.events

import android.os.Handler
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.event.PrivateCastEvent

internal class CastEventEmitter(mainHandler: Handler) : EventEmitterBase<Event, PrivateCastEvent>(mainHandler), CastEventSink {
    override fun <E: Event> emit(event: E) {
        emitEvent(event)
    }
}
