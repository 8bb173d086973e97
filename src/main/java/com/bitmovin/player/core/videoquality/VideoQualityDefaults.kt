package com.bitmovin.player.core.videoquality

import com.bitmovin.player.api.media.video.quality.VideoQuality

internal object VideoQualityDefaults {
    /** The quality that leaves the choice to adaptation. */
    val AUTO = VideoQuality(id = "auto", label = "auto", bitrate = 0, codec = null, frameRate = 0f, width = 0, height = 0)
}
