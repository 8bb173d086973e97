package com.bitmovin.player.core.connection

/**
 * The state of the player's connection to a remote (cast) device.
 */
internal enum class ConnectionState {
    Disconnected,
    Connecting,
    Connected,
}

internal fun ConnectionState.isConnected(): Boolean = this == ConnectionState.Connected
