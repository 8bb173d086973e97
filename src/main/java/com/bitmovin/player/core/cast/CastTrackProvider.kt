package com.bitmovin.player.core.cast

/**
 * The cast track provider that a cast-side [com.bitmovin.player.core.source.MediaSource] is built
 * with; nothing calls a member of it.
 */
internal interface CastTrackProvider
