package com.bitmovin.player.core.factory2

import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType

/**
 * This `when` is exhaustive with no else branch, so a new SourceType fails to compile until it is
 * mapped here.
 */
internal fun SourceConfig.getMimeType(): String =
    when (type) {
        SourceType.Dash -> MimeType.Dash.value()
        SourceType.Hls -> MimeType.Hls.value()
        SourceType.Smooth -> MimeType.SmoothStreaming.value()
        // Progressive sources are always reported as MP4, whatever the URL points to.
        SourceType.Progressive -> MimeType.Progressive.Mp4.value()
        // HINT TO MAINTAINER FOR NEW SOURCE TYPES:
        // If new source types other than the current 4 are added, the mimetype has to be handled here.
    }

internal fun SourceConfig.createMediaItem(
    streamKeys: List<StreamKey>?,
    playerConfig: PlayerConfig
): MediaItem {
    // No source id is set here.
    return createMediaItemBuilder(this, streamKeys, playerConfig).build()
}
