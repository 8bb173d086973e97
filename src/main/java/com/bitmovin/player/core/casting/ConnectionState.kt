package com.bitmovin.player.core.casting

/** The state of the player's cast session. */
enum class ConnectionState {
    Disconnected,
    Connecting,
    Connected,
}

val ConnectionState.isCasting: Boolean
    get() = this == ConnectionState.Connected
