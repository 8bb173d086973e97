/*
 * Builds a TrackTypeCompositeSequenceableLoader that groups the given loaders by track type.
 */
package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.source.SequenceableLoader

internal fun createCompositeLoader(loaders: Array<out SequenceableLoader>) =
    TrackTypeCompositeSequenceableLoader(loaders)
