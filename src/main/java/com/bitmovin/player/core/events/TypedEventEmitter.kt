/*
 * Contract for emitters of one event type, adding predicate-based and per-class listener add and
 * remove operations.
 */
package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.JavaEventEmitter
import com.bitmovin.player.core.internal.InternalEventEmitter
import kotlin.reflect.KClass

internal interface TypedEventEmitter<T : Event> : InternalEventEmitter<T>, JavaEventEmitter {
    /**
     * The predicate receives event classes, the same shape as the filter list taken by
     * subscribersOf.
     */
    fun removeIf(predicate: (KClass<out Event>) -> Boolean)

    fun <E: T> remove(eventClass: KClass<E>, listener: (E) -> Unit)

    fun addIf(predicate: (KClass<out Event>) -> Boolean)

    fun <E: T> add(eventClass: KClass<E>, listener: (E) -> Unit)
}
