package com.bitmovin.player.core.factory2

import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.player.api.source.SourceConfig

/**
 * The stream keys that restrict a source's playback to some of its tracks.
 */
internal object SourceConfigMapper {
    /**
     * Null: a source config names no tracks, so every track of the source plays.
     */
    fun map(config: SourceConfig): List<StreamKey>? = null
}
