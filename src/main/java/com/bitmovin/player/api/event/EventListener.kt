/*
 * A callback for one event class, as JavaEventEmitter's on and off take.
 */
package com.bitmovin.player.api.event

fun interface EventListener<E : Event> {
    fun onEvent(event: E)
}
