package com.bitmovin.player.core.media

import com.bitmovin.player.api.media.Quality
import com.bitmovin.player.api.source.SourceConfig

internal object AudioQualityFilters {
    /**
     * The label a quality is shown with for the source: the quality's own label, else its bitrate.
     */
    fun getQualityLabel(sourceConfig: SourceConfig?, quality: Quality): String =
        quality.label ?: "${quality.bitrate / 1000}kbps"
}
