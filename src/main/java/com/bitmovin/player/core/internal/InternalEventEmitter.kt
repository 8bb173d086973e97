package com.bitmovin.player.core.internal

import com.bitmovin.player.api.event.Event
import kotlin.reflect.KClass

/**
 * Emitter of the events of type [T]. An action given for an abstract event class hears every event
 * class nested in it; off without a class removes the action from every class.
 */
internal interface InternalEventEmitter<T : Event> {
    fun <E : T> emit(event: E)

    fun <E : T> on(eventClass: KClass<E>, action: (E) -> Unit)

    fun <E : T> off(eventClass: KClass<E>, action: (E) -> Unit)

    fun <E : T> off(action: (E) -> Unit)
}
