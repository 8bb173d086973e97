package com.bitmovin.player.core.audioquality

import com.bitmovin.player.api.media.audio.quality.AudioQuality

internal object AudioQualityDefaults {
    /** The quality that leaves the choice to adaptation. */
    val AUTO = AudioQuality(id = "auto", label = "auto", bitrate = 0, codec = null)
}
