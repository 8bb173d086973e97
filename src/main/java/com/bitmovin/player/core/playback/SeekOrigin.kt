package com.bitmovin.player.core.playback

/**
 * Where a seek comes from.
 */
internal enum class SeekOrigin
