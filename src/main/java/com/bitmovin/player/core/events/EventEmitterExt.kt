package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.Event

/** Subscribes [action] to the events of type [E]. */
internal inline fun <reified E : Event> PlayerEventSink.on(noinline action: (E) -> Unit) = on(E::class, action)
