/*
 * Holds a value in a MutableStateFlow so it can be read directly or observed as a StateFlow.
 */
package com.bitmovin.player.core.state

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

internal class StateHolder<T>(state: T) : ObservableState<T> {
    private val stateFlow = MutableStateFlow(state)
    override val flow: StateFlow<T>
        get() = stateFlow

    override val value: T
        get() {
            return flow.value
        }

    /**
     * MutableStateFlow.update retries the function until its compare-and-set succeeds, so under
     * contention the function may run more than once.
     */
    override fun update(function: (T) -> T) {
        stateFlow.update(function)
    }
}
