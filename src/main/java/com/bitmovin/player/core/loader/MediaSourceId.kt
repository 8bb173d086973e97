/*
 * Wraps a media source uid in a typed id, treating an android Pair uid as a playlist id and any
 * other uid as a source id.
 */
package com.bitmovin.player.core.loader

import android.util.Pair

internal sealed class MediaSourceId {
    data class Playlist(val uid: Any) : MediaSourceId()
    data class Source(val uid: Any) : MediaSourceId()

    companion object {
        fun fromUid(uid: Any): MediaSourceId {
            return when (uid) {
                is Pair<*, *> -> Playlist(uid)
                else -> Source(uid)
            }
        }
    }
}
