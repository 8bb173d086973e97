/*
 * Binds a private-event callback to a removeAfterExecution flag, which defaults to false.
 */
package com.bitmovin.player.core.events

internal data class PrivateSubscription<E : PrivateEvent>(
    val action: (E) -> Unit,
    val removeAfterExecution: Boolean = false
)
