package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.Event

/**
 * Holder to keep internal and external subscribers apart,
 * so that filtered events can be routed to external subscribers only.
 */
internal data class SubscriptionHolder<E: Event>(
    val internal: List<Subscription<E>> = listOf(),
    val external: List<Subscription<E>> = listOf(),
)
