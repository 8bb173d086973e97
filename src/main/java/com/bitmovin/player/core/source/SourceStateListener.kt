package com.bitmovin.player.core.source

/**
 * Hears the steps of a source's media in the engine: preparing, prepared (its window is no longer
 * a placeholder), released.
 */
internal interface SourceStateListener {
    fun onSourcePrepare()

    fun onPrepared()

    fun onReleased()
}
