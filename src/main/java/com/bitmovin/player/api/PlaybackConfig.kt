package com.bitmovin.player.api

import com.bitmovin.player.api.media.MediaFilter
import com.bitmovin.player.api.media.subtitle.ForcedSubtitleCallback

/**
 * How the player plays: whether it starts on its own once a source is ready, muted, which video
 * and audio formats it leaves out, and which subtitle tracks count as forced.
 */
data class PlaybackConfig(
    var videoFilter: MediaFilter = MediaFilter.None,
    var audioFilter: MediaFilter = MediaFilter.None,
    var forcedSubtitleCallback: ForcedSubtitleCallback? = null,
    var isAutoplayEnabled: Boolean = false,
    var isMuted: Boolean = false,
)
