package com.bitmovin.player.core.state

/**
 * Actions on the player state.
 */
internal sealed class PlayerAction : StoreAction() {
    data class SetActiveSource(val sourceId: String?) : PlayerAction()
}
