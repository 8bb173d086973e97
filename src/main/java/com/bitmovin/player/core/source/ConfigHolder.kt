package com.bitmovin.player.core.source

import android.content.Context
import com.bitmovin.player.api.PlayerConfig

/**
 * The configuration the player was created with, in its app's context.
 */
internal class ConfigHolder(
    @Suppress("unused") private val context: Context,
    override val config: PlayerConfig,
) : ConfigService
