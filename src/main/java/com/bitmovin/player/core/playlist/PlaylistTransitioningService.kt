package com.bitmovin.player.core.playlist

import com.bitmovin.player.core.source.InternalSource

/**
 * Moves playback from one source to another (null: none).
 */
internal interface PlaylistTransitioningService {
    fun transition(from: InternalSource?, to: InternalSource?)
}
