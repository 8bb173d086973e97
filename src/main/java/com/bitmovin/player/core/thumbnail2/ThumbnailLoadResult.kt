/*
 * Models a thumbnail load as either a failure carrying a source warning or a success carrying the
 * loaded bytes.
 */
package com.bitmovin.player.core.thumbnail2

import com.bitmovin.player.api.event.SourceEvent

internal sealed class ThumbnailLoadResult {
    data class Failure(val warning: SourceEvent.Warning) : ThumbnailLoadResult()
    /**
     * Equality and hash use the array contents, since a data class would compare the byte array by
     * reference.
     */
    data class Success(val data: ByteArray) : ThumbnailLoadResult() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Success) return false

            if (!data.contentEquals(other.data)) return false

            return true
        }

        override fun hashCode(): Int {
            return data.contentHashCode()
        }
    }
}
