/*
 * States are keyed by class and store id: get returns a state, getStateOrNull returns null when it
 * is absent, and dispatch hands actions to the states.
 */
package com.bitmovin.player.core.state

import kotlin.reflect.KClass

internal interface MutableStateStore {
    fun addState(state: State<*>)

    operator fun <T : State<*>> get(stateClass: KClass<T>, storeId: String?): T

    fun removeState(stateClass: KClass<out State<*>>, storeId: String?)

    fun <T : State<*>> getStateOrNull(stateClass: KClass<T>, storeId: String?): T?

    fun dispatch(action: StoreAction)
}
