package com.bitmovin.player.api.source

/**
 * A source the player plays, by its config.
 */
interface Source {
    val config: SourceConfig
}
