package com.bitmovin.player.core.casting

/** The state of the player's cast session: the connection's state. */
internal typealias ConnectionState = com.bitmovin.player.core.connection.ConnectionState

internal val ConnectionState.isCasting: Boolean
    get() = this == ConnectionState.Connected
