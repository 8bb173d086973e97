package com.bitmovin.player.api.source

/**
 * Where a source's media is and what kind it is.
 */
open class SourceConfig(
    val url: String,
    val type: SourceType,
)
