/*
 * Callback contract reporting the ExoTrackSelection array chosen for one combined period id.
 */
package com.bitmovin.player.core.tracks;

import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection;
import com.bitmovin.player.core.loader.CombinedPeriodId;

public interface TrackSelectionListener {
    void onTracksSelected(ExoTrackSelection[] trackSelections, CombinedPeriodId combinedPeriodId);
}
