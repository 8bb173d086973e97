/*
 * Lets CodecAwareTrackSelector swap in per-source parameters, given the base parameters, source
 * id, period and mapped tracks, before each selection pass.
 */
package com.bitmovin.player.core.trackselection;

import com.bitmovin.android.exoplayer2.source.MediaPeriodId;
import com.bitmovin.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.bitmovin.android.exoplayer2.trackselection.MappingTrackSelector;

public interface TrackParametersModifier {
    DefaultTrackSelector.Parameters modifyParameters(DefaultTrackSelector.Parameters parameters, String sourceId, MediaPeriodId mediaPeriodId, MappingTrackSelector.MappedTrackInfo mappedTrackInfo);
}
