package com.bitmovin.player.core.factory2

import com.bitmovin.android.exoplayer2.offline.c0_2
import com.bitmovin.android.exoplayer2.v1_2
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.SourceConfig

private fun applyLiveConfig(
    builder: v1_2.c_2,
    sourceConfig: SourceConfig,
    playerConfig: PlayerConfig
): v1_2.c_2 {
    // A low-latency config wins over liveEdgeOffset; the offset is ignored when both are set.
    if (playerConfig.liveConfig.lowLatencyConfig != null) {
        // Low latency mode uses a live target offset of zero
        builder.c(
            v1_2.g_2.a_2()
                .k(0L)
                .f()
        )
    } else if (playerConfig.liveConfig.liveEdgeOffset >= 0) {
        // A negative liveEdgeOffset leaves the live settings untouched.
        builder.c(
            v1_2.g_2.a_2()
                .k(playerConfig.liveConfig.liveEdgeOffset.toLongMillis())
                .f()
        )
    }

    // URL and MIME type are always set, whether or not live settings were applied.
    builder.j(sourceConfig.url)
    builder.e(sourceConfig.getMimeType())
    return builder
}

/**
 * Returns the unbuilt builder so callers can add more before building.
 */
internal fun createMediaItemBuilder(
    sourceConfig: SourceConfig,
    drmConfig: List<c0_2>?,
    playerConfig: PlayerConfig
): v1_2.c_2 {
    val builder = applyLiveConfig(v1_2.c_2(), sourceConfig, playerConfig)
    // A null DRM list leaves the builder without DRM settings.
    drmConfig?.let {
        builder.f(it)
    }
    return builder
}
