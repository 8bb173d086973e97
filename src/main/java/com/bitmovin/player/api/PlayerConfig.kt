package com.bitmovin.player.api

import com.bitmovin.player.api.live.LiveConfig
import com.bitmovin.player.api.media.AdaptationConfig
import com.bitmovin.player.api.network.NetworkConfig

/**
 * The configuration of a player.
 */
data class PlayerConfig(
    var tweaksConfig: TweaksConfig = TweaksConfig(),
    var liveConfig: LiveConfig = LiveConfig(),
    var adaptationConfig: AdaptationConfig = AdaptationConfig(),
    var networkConfig: NetworkConfig? = null,
    var playbackConfig: PlaybackConfig = PlaybackConfig(),
)
