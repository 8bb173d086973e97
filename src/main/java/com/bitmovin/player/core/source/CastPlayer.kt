package com.bitmovin.player.core.source

import com.bitmovin.player.core.player.Player

/**
 * The player's playback on the cast receiver.
 */
internal interface CastPlayer : Player
