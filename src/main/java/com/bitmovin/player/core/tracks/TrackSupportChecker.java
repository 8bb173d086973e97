/*
 * Decides whether one track, addressed by a TrackGroup and an index, is supported given the mapped
 * track info.
 */
package com.bitmovin.player.core.tracks;

import com.bitmovin.android.exoplayer2.source.TrackGroup;
import com.bitmovin.android.exoplayer2.trackselection.MappingTrackSelector;

public interface TrackSupportChecker {
    boolean isSupported(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, TrackGroup trackGroup, int trackIndex);
}
