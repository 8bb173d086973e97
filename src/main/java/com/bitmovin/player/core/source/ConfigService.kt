package com.bitmovin.player.core.source

import com.bitmovin.player.api.PlayerConfig

/**
 * Holds the configuration the player was created with.
 */
internal interface ConfigService {
    val config: PlayerConfig
}
