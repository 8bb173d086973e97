package com.bitmovin.player.core.source

internal interface InternalSource {
    /**
     * Whether this source is the one the player plays now.
     */
    val isActive: Boolean
}
