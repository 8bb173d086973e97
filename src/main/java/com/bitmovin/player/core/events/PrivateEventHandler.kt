package com.bitmovin.player.core.events

import kotlin.reflect.KClass

internal interface PrivateEventHandler<I : PrivateEvent> {
    fun <E : I> emit(event: E)
    /**
     * The Java-facing helpers wrap the consumer's accept as a bound reference and delegate to
     * onEvent or on.
     */
    fun <E : I> subscribe(eventListener: EventConsumer<E>) = onEvent(eventListener::accept)
    fun <E : I> subscribeTo(eventClass: Class<E>, eventListener: EventConsumer<E>) = on(eventClass.kotlin, eventListener::accept)
    fun <E : I> on(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : I> onEvent(action: (E) -> Unit)
}
