package com.bitmovin.player.core.state

/**
 * A piece of the store's state, held under its id (null for a single player-wide instance). The
 * store hands it the actions of type [A] to reduce.
 */
internal interface State<A : StoreAction> {
    val id: String?

    fun reduce(action: A)
}
