package com.bitmovin.player.core.audio

import com.bitmovin.android.exoplayer2.source.TrackGroup

/**
 * Gives each audio track group an id, and finds the group of an id.
 */
interface AudioTrackIdStorage {
    fun getIdForTrackGroup(trackGroup: TrackGroup): String

    fun getTrackGroupById(trackId: String): TrackGroup?
}
