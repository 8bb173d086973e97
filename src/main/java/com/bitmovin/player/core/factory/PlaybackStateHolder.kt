package com.bitmovin.player.core.factory

/**
 * Holds the state of a playback context.
 */
internal interface PlaybackStateHolder
