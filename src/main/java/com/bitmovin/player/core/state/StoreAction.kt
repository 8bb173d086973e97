/*
 * Base of all store actions; each action may carry child actions, which default to none.
 */
package com.bitmovin.player.core.state

internal sealed class StoreAction {
    open val children: List<StoreAction> = emptyList()
}
