package com.bitmovin.player.core.cast

import com.bitmovin.player.core.source.InternalSource

/**
 * Keeps the source a cast session plays.
 */
internal interface CastSourceTarget {
    fun setSource(source: InternalSource?)

    fun dispose()
}
