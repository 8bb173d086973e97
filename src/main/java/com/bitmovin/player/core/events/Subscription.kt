/*
 * Public-event counterpart of PrivateSubscription: a callback plus a removeAfterExecution flag,
 * false by default.
 */
package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.Event

internal data class Subscription<E : Event>(
    val action: (E) -> Unit,
    val removeAfterExecution: Boolean = false
)
