package com.bitmovin.player.core.source

import com.bitmovin.player.core.player.Player

/**
 * The player's playback on this device's engine.
 */
internal interface LocalPlayer : Player
