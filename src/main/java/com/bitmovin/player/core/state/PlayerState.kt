/*
 * Holds the active source id and the connection state, each changed only by reduce when a
 * PlayerAction arrives.
 */
package com.bitmovin.player.core.state

import com.bitmovin.player.core.connection.ConnectionState

/**
 * The player-wide state, held under the null id.
 */
internal class PlayerState : State<PlayerAction> {
    override val id: String? = null
    val activeSource: ObservableState<String?> = StateHolder(null)
    /**
     * Stays Disconnected until a SetConnectionState action arrives.
     */
    val connectionState: ObservableState<ConnectionState> = StateHolder(ConnectionState.Disconnected)

    override fun reduce(action: PlayerAction) {
        when (action) {
            is PlayerAction.SetActiveSource -> activeSource.update { action.sourceId }
            is PlayerAction.SetConnectionState -> connectionState.update { action.connectionState }
        }
    }
}
