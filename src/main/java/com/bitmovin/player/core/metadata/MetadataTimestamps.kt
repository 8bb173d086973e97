package com.bitmovin.player.core.metadata

/**
 * Returns a copy of this metadata with an unset presentation time.
 */
internal fun com.bitmovin.android.exoplayer2.metadata.Metadata.withoutPresentationTime(): com.bitmovin.android.exoplayer2.metadata.Metadata = copyUnsetTime()

// -9223372036854775807L is C.TIME_UNSET
private fun com.bitmovin.android.exoplayer2.metadata.Metadata.copyUnsetTime(): com.bitmovin.android.exoplayer2.metadata.Metadata = copyWithPresentationTimeUs(-9223372036854775807L)
