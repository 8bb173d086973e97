package com.bitmovin.player.core.factory2

/**
 * The network monitor that a session and the HLS config source are built with; nothing calls a
 * member of it.
 */
internal interface NetworkMonitor
