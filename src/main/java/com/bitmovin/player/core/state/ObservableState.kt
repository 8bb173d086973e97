/*
 * A value readable directly or as a StateFlow, changed by applying update.
 */
package com.bitmovin.player.core.state

import kotlinx.coroutines.flow.StateFlow

internal interface ObservableState<T> {
    val flow: StateFlow<T>
    val value: T

    fun asFlow(): StateFlow<T> = flow

    fun update(function: (T) -> T)
}
