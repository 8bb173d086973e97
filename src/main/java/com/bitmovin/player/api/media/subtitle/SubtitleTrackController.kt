package com.bitmovin.player.api.media.subtitle

/**
 * Takes the cues of a subtitle track as they enter and leave the screen.
 */
interface SubtitleTrackController {
    fun cueEnter(cue: Cue)

    fun cueExit(cue: Cue)
}
