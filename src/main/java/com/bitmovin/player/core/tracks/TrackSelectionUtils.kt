/*
 * Finds how well the player's renderers support one track of a given group, as a value mapped by
 * FormatSupportMapper.
 */
package com.bitmovin.player.core.tracks

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.android.exoplayer2.source.TrackGroupArray
import com.bitmovin.android.exoplayer2.trackselection.MappingTrackSelector

/**
 * The first renderer of the group's type that contains the group supplies the support value for
 * the track at that index; if none contains it, the mapped value of 0 is returned.
 */
internal fun MappingTrackSelector.MappedTrackInfo.findFormatSupport(trackGroup: TrackGroup, index: Int): Int {
    for (i in 0 until this.rendererCount) {
        if (this.getRendererType(i) == trackGroup.type) {
            val rendererTrackGroups: TrackGroupArray = this.getTrackGroups(i)
            val groupIndex = rendererTrackGroups.indexOf(trackGroup)
            if (groupIndex != C.INDEX_UNSET) {
                return FormatSupportMapper.map(this.getTrackSupport(i, groupIndex, index))
            }
        }
    }
    return FormatSupportMapper.map(0)
}
