package com.bitmovin.player.core.loader

/**
 * A period ID combining a source ID and a playlist ID.
 *
 */
internal class CombinedPeriodId(val source : MediaSourceId.Source, val playlist: MediaSourceId.Playlist) {
    val sourceId get() = source
    val playlistId get() = playlist



    /**
     * create takes the playlist uid first, while the constructor takes the source first.
     */
    companion object {

        /**
         * Factory method to assemble a combined ID from the given playlist and source UIDs.
         *
         */
        fun create(playlistUid: Any, sourceUid: Any) : CombinedPeriodId
                = CombinedPeriodId(MediaSourceId.Source(sourceUid), MediaSourceId.Playlist(playlistUid))
    }

    /**
     * Value equality on both ids lets equal combinations match as map keys or period uids.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is CombinedPeriodId)
            return false

        return source == other.source && playlist == other.playlist
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        // Mixing with 31 keeps the order significant. Swapped source and playlist values usually
        // hash differently.
        result = 31 * result + playlist.hashCode()
        return result
    }

    override fun toString(): String {
        return "CombinedPeriodId(source=$source, playlist=$playlist)"
    }
}
