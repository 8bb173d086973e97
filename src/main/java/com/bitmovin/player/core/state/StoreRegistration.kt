/*
 * Map key that pairs a state's class with its optional id; data-class equality makes equal pairs
 * match.
 */
package com.bitmovin.player.core.state

import kotlin.reflect.KClass

internal data class StoreRegistration(
    val stateClass: KClass<out State<*>>,
    val storeId: String?,
)
