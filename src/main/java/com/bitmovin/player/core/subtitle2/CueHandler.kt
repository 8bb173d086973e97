package com.bitmovin.player.core.subtitle2

import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.base.internal.Disposable

/**
 * Reports the cues that enter and leave the screen.
 */
internal interface CueHandler : Disposable {
    fun cueEnter(cue: Cue)

    fun cueExit(cue: Cue)

    companion object {
        /** A cue without a line is anchored at its bottom. */
        val DEFAULT_CUE_LINE_ANCHOR = Cue.AnchorType.End

        /** A cue without a position is centred on it. */
        val DEFAULT_CUE_POSITION_ANCHOR = Cue.AnchorType.Middle
    }
}
