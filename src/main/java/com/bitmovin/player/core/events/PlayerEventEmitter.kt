/*
 * Passes any public Event to the base emitEvent; the class is open so it can be subclassed.
 */
package com.bitmovin.player.core.events

import android.os.Handler
import com.bitmovin.player.api.event.Event

internal open class PlayerEventEmitter(mainHandler: Handler) : EventEmitterBase<Event, PrivateEvent>(mainHandler),
    PlayerEventSink {
    override fun <E: Event> emit(event: E) {
        emitEvent(event)
    }
}
