package com.bitmovin.player.core.subtitle2

import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.subtitle.SubtitleTrackController

/**
 * The controller of a subtitle track whose cues the app gives: they go to the sync target, the
 * player's cue output, while the track is selected.
 */
class ExternallyControlledSubtitleTrackController : SubtitleTrackController {
    private var syncTarget: SubtitleTrackController? = null

    fun setSyncTarget(target: SubtitleTrackController?) {
        syncTarget = target
    }

    override fun cueEnter(cue: Cue) {
        syncTarget?.cueEnter(cue)
    }

    override fun cueExit(cue: Cue) {
        syncTarget?.cueExit(cue)
    }
}
