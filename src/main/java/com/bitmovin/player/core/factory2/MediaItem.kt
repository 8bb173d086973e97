/*
 * Turns an internal source into an ExoPlayer MediaItem. The shared builder is used, and the item
 * is tagged with the source's id.
 */
package com.bitmovin.player.core.factory2

import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.core.source.InternalSource

internal fun InternalSource.toMediaItem(
    streamKeys: List<StreamKey>?,
    playerConfig: PlayerConfig
): MediaItem {
    return createMediaItemBuilder(config, streamKeys, playerConfig).apply {
        // The item's tag is set to the source id, so the built MediaItem carries that id.
        setTag(id)
    }.build()
}
