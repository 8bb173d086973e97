package com.bitmovin.player.core.state

import com.bitmovin.player.core.casting.ConnectionState
import kotlinx.coroutines.flow.StateFlow

/** The player's cast connection, as the player state holds it (Disconnected until a session starts). */
internal class Connection(val state: StateFlow<ConnectionState>)
