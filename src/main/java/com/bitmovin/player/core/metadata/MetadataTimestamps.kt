package com.bitmovin.player.core.metadata

import com.bitmovin.android.exoplayer2.C

/**
 * Returns a copy of this metadata with an unset presentation time.
 */
internal fun com.bitmovin.android.exoplayer2.metadata.Metadata.withoutPresentationTime(): com.bitmovin.android.exoplayer2.metadata.Metadata = copyUnsetTime()

private fun com.bitmovin.android.exoplayer2.metadata.Metadata.copyUnsetTime(): com.bitmovin.android.exoplayer2.metadata.Metadata = copyWithPresentationTimeUs(C.TIME_UNSET)
