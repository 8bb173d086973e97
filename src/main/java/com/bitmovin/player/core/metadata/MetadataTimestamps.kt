package com.bitmovin.player.core.metadata

/**
 * Returns a copy of this metadata with an unset presentation time.
 */
internal fun s3.a_2.withoutPresentationTime(): s3.a_2 = copyUnsetTime()

// -9223372036854775807L is C.TIME_UNSET
private fun s3.a_2.copyUnsetTime(): s3.a_2 = copyWithPresentationTimeUs(-9223372036854775807L)
