package com.bitmovin.player.core.state

import com.bitmovin.player.core.casting.ConnectionState
import kotlinx.coroutines.flow.MutableStateFlow

/** The player's cast connection: [state] is Disconnected until a cast session starts. */
internal class Connection {
    val state: MutableStateFlow<ConnectionState> = MutableStateFlow(ConnectionState.Disconnected)
}
