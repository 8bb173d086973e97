package com.bitmovin.player.core.source

/**
 * Looks up the player's sources by id.
 */
internal interface SourceProvider {
    /**
     * @throws NoSuchElementException if the player has no source with [sourceId].
     */
    fun getSource(sourceId: String): InternalSource

    /** The source the player plays now. */
    val activeSource: InternalSource

    /** The source the player shows, if any. */
    val selectedSource: InternalSource?
}
