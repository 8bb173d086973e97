/*
 * Assigns each track group a sequential string id ("0", "1", …) on first request and returns that
 * same id afterwards. The reverse lookup scans all entries linearly and gives null for an unknown
 * id.
 */
package com.bitmovin.player.core.audio

import com.bitmovin.android.exoplayer2.source.TrackGroup

class TrackGroupIdMapper : AudioTrackIdStorage {
    private var counter: Int = 0
    private val idFactory: () -> String = {
        counter.toString().also { counter += 1 }
    }
    private val idByTrackGroup: MutableMap<TrackGroup, String> = mutableMapOf()

    override fun getIdForTrackGroup(trackGroup: TrackGroup): String =
        idByTrackGroup.getOrPut(trackGroup, idFactory)

    override fun getTrackGroupById(trackId: String): TrackGroup? =
        idByTrackGroup.entries.firstOrNull { it.value == trackId }?.key
}
