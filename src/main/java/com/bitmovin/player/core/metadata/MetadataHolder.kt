package com.bitmovin.player.core.metadata

import com.bitmovin.player.api.metadata.Metadata

/**
 * Holds a metadata together with its type.
 */
internal data class MetadataHolder(
    val metadata: Metadata,
    val type: String,
)
