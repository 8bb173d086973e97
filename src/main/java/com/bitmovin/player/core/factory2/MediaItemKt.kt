package com.bitmovin.player.core.factory2

import com.bitmovin.android.exoplayer2.offline.c0_2
import com.bitmovin.android.exoplayer2.v1_2
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.core.source.InternalSource

internal fun InternalSource.toMediaItem(
    drmConfig: List<c0_2>?,
    playerConfig: PlayerConfig
): v1_2 {
    // Unlike SourceConfig.createMediaItem, this also hands the source id to the builder before
    // building.
    return createMediaItemBuilder(config, drmConfig, playerConfig).apply {
        h(id)
    }.a()
}
