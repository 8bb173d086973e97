/*
 * An IllegalStateException naming the state's class and store id; a null id prints as null.
 */
package com.bitmovin.player.core.store

import com.bitmovin.player.core.state.State

internal class DuplicateStateException(state: State<*>, storeId: String?) :
    IllegalStateException("${state.javaClass.simpleName} is already in the store under id $storeId")
