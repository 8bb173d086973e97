/*
 * Actions that PlayerState reduces: the active source id, where null means none, and the cast
 * connection state.
 */
package com.bitmovin.player.core.state

import com.bitmovin.player.core.connection.ConnectionState

/**
 * Actions on the player state.
 */
internal sealed class PlayerAction : StoreAction() {
    data class SetActiveSource(val sourceId: String?) : PlayerAction()

    data class SetConnectionState(val connectionState: ConnectionState) : PlayerAction()
}
