/*
 * Sets up a MediaItem.Builder for a source. The live target offset is chosen first, then the URI
 * and MIME type are set, and stream keys are added last when a list is given.
 */
package com.bitmovin.player.core.factory2

import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.SourceConfig

private fun applyLiveConfig(
    builder: MediaItem.Builder,
    sourceConfig: SourceConfig,
    playerConfig: PlayerConfig
): MediaItem.Builder {
    // A low latency config takes priority over liveEdgeOffset, even when an edge offset is also
    // set.
    if (playerConfig.liveConfig.lowLatencyConfig != null) {
        // Low latency mode uses a live target offset of zero
        builder.setLiveConfiguration(
            MediaItem.LiveConfiguration.Builder()
                .setTargetOffsetMs(0L)
                .build()
        )
    } else if (playerConfig.liveConfig.liveEdgeOffset >= 0) {
        // This branch runs only for a non-negative offset. With a negative offset and no low
        // latency config, no live configuration is set at all.
        builder.setLiveConfiguration(
            MediaItem.LiveConfiguration.Builder()
                .setTargetOffsetMs(playerConfig.liveConfig.liveEdgeOffset.toLongMillis())
                .build()
        )
    }

    builder.setUri(sourceConfig.url)
    // getMimeType maps the source type to a MIME type: Dash, Hls, Smooth, or MP4 for Progressive.
    builder.setMimeType(sourceConfig.getMimeType())
    return builder
}

internal fun createMediaItemBuilder(
    sourceConfig: SourceConfig,
    streamKeys: List<StreamKey>?,
    playerConfig: PlayerConfig
): MediaItem.Builder {
    val builder = applyLiveConfig(MediaItem.Builder(), sourceConfig, playerConfig)
    // A null list leaves the builder without stream keys.
    streamKeys?.let {
        builder.setStreamKeys(it)
    }
    return builder
}
