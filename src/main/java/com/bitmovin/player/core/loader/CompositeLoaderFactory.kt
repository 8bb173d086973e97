/*
 * Creates composite loaders, setting buffer re-evaluation from the rebuffering flag of the
 * adaptation config, and keeps the most recent loader so its per-track-type positions can be read
 * later.
 */
package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.source.CompositeSequenceableLoaderFactory
import com.bitmovin.android.exoplayer2.source.SequenceableLoader
import com.bitmovin.player.core.source.ConfigService

internal class CompositeLoaderFactory(private val configService: ConfigService) : CompositeSequenceableLoaderFactory {
    var compositeLoader: TrackTypeCompositeSequenceableLoader? = null
        private set

    override fun createCompositeSequenceableLoader(vararg loaders: SequenceableLoader): SequenceableLoader =
        createCompositeLoader(loaders).also {
            // Read once for each created loader, so later config changes do not reach an existing
            // loader.
            it.reevaluateEnabled = configService.config.adaptationConfig.isRebufferingAllowed
            compositeLoader = it
        }
}
