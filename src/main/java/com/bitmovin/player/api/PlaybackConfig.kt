package com.bitmovin.player.api

import com.bitmovin.player.api.media.MediaFilter
import com.bitmovin.player.api.media.subtitle.ForcedSubtitleCallback

/**
 * How the player picks what it plays: which video and audio formats it leaves out, and which
 * subtitle tracks count as forced.
 */
data class PlaybackConfig(
    var videoFilter: MediaFilter = MediaFilter.None,
    var audioFilter: MediaFilter = MediaFilter.None,
    var forcedSubtitleCallback: ForcedSubtitleCallback? = null,
)
