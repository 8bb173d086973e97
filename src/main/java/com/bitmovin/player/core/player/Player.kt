package com.bitmovin.player.core.player

import com.bitmovin.player.api.live.LowLatencyApi

/**
 * A player that playback runs on, locally or on a cast receiver, with its low-latency controls.
 */
internal interface Player {
    val lowLatency: LowLatencyApi
}
