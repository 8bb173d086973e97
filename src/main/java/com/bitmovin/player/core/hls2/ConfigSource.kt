package com.bitmovin.player.core.hls2

import com.bitmovin.player.core.factory2.NetworkMonitor

/**
 * The HLS config source that [ConfigProvider] builds; nothing calls a member of it.
 */
internal class ConfigSource(
    networkMonitor: NetworkMonitor,
)
