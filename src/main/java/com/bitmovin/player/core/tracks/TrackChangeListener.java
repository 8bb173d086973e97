package com.bitmovin.player.core.tracks;

import com.bitmovin.android.exoplayer2.Timeline;
import com.bitmovin.android.exoplayer2.source.d1_2;
import com.bitmovin.player.core.loader.CombinedPeriodId;

public interface TrackChangeListener {
    /**
     * Delivers the new tracks together with the timeline they came with, for one period.
     */
    void onTrackChanged(CombinedPeriodId combinedPeriodId, d1_2 newTracks, Timeline newTimeline);
}
