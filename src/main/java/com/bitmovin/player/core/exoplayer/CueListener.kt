package com.bitmovin.player.core.exoplayer

import com.bitmovin.android.exoplayer2.Player

/**
 * A player listener that takes the engine's cue output.
 */
internal interface CueListener : Player.Listener
