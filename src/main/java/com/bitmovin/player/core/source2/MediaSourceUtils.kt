/*
 * Small MediaSource helpers: merging extra sources into one, wrapping a source together with a
 * period manager, and building a MediaItem from a source's config.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.source.MergingMediaSource
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.core.factory2.SourceConfigMapper
import com.bitmovin.player.core.factory2.toMediaItem
import com.bitmovin.player.core.loader.MediaPeriodManager
import com.bitmovin.player.core.loader.MediaSourceWrapper
import com.bitmovin.player.core.loader.SourceController
import com.bitmovin.player.core.source.InternalSource

internal fun MediaSource.mergeMediaSources(mediaSources: List<MediaSource>): MediaSource {
    // With no extra sources, the receiver itself is returned and no MergingMediaSource is created.
    if (mediaSources.isEmpty()) return this
    // The receiver comes first, followed by the other sources in list order.
    return MergingMediaSource(this, *mediaSources.toTypedArray())
}

internal fun MediaSource.wrapMediaSource(sourceController: SourceController): MediaSourceWrapper {
    // sourceController is both the period manager's controller and the wrapper's listener, and the
    // period manager does not prepare on enable.
    return MediaSourceWrapper(
        mediaSource = this,
        periodManager = MediaPeriodManager(mediaSource = this, sourceController, prepareOnEnable = false),
        mediaSourceListener = sourceController,
    )
}

internal fun InternalSource.createMediaItem(config: PlayerConfig): MediaItem {
    // The source's own config is mapped first and then combined with the player config.
    return toMediaItem(SourceConfigMapper.map(this.config), config)
}
