package com.bitmovin.player.api.event

/**
 * Subscription by Java class and [EventListener]. A listener given for an abstract event class
 * hears every event class nested in it.
 */
interface JavaEventEmitter {
    fun <E : Event> on(eventClass: Class<E>, eventListener: EventListener<in E>)

    fun <E : Event> off(eventListener: EventListener<in E>)
}
