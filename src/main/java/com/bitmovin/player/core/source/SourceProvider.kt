package com.bitmovin.player.core.source

/**
 * Looks up the player's sources by id.
 */
internal interface SourceProvider {
    /**
     * @throws NoSuchElementException if the player has no source with [sourceId].
     */
    fun getSource(sourceId: String): InternalSource
}
