package com.bitmovin.player.core.factory2

/**
 * Watches the network for a session and for the HLS config source.
 */
internal interface NetworkMonitor
