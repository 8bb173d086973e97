package com.bitmovin.player.core.factory

/**
 * The playback state holder that a [PlaybackContext] is built with; nothing calls a member of it.
 */
internal interface PlaybackStateHolder
