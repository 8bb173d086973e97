package com.bitmovin.player.api.source

import com.bitmovin.player.core.source.SourceImpl

/**
 * A source the player plays, by its config.
 */
interface Source {
    val config: SourceConfig

    companion object {
        /** A new source of [sourceConfig], to hand to the player's load. */
        @JvmStatic
        fun create(sourceConfig: SourceConfig): Source = SourceImpl(sourceConfig)
    }
}
