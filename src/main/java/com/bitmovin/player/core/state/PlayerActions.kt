package com.bitmovin.player.core.state

/**
 * Actions on the state of the source with [sourceId].
 */
internal sealed class PlayerActions : StoreAction() {
    abstract val sourceId: String

    data class SetLoaded(override val sourceId: String, val isLoaded: Boolean) : PlayerActions()
}
