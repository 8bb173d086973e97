package com.bitmovin.player.core.cast

/**
 * Provides the tracks of the media on the cast receiver.
 */
internal interface CastTrackProvider
