package com.bitmovin.player.core.hls2

import com.bitmovin.player.core.factory2.NetworkMonitor

/**
 * The HLS config source over the network monitor.
 */
internal class ConfigSource(
    networkMonitor: NetworkMonitor,
)
