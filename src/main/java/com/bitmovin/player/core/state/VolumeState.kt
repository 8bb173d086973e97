package com.bitmovin.player.core.state

/**
 * The player's volume, 0 to 100, and whether it is muted (which leaves [volume] as it is).
 */
internal data class VolumeState(val volume: Int, val isMuted: Boolean)
