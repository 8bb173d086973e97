/*
 * Adapts isTrackSupported to the TrackSupportChecker interface, so each track in a mapped group is
 * accepted or rejected by that check using the held ConfigService.
 */
package com.bitmovin.player.core.tracks

import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.android.exoplayer2.trackselection.MappingTrackSelector
import com.bitmovin.player.core.source.ConfigService

internal class ConfigTrackFilter(private val configService: ConfigService) : TrackSupportChecker {
    override fun isSupported(mappedTrackInfo: MappingTrackSelector.MappedTrackInfo, trackGroup: TrackGroup, trackIndex: Int): Boolean {
        return isTrackSupported(configService, mappedTrackInfo, trackGroup, trackIndex)
    }
}
