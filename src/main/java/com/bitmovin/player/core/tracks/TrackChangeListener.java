/*
 * Callback contract that delivers, for one combined period id, a new TrackGroupArray and a new
 * Timeline together.
 */
package com.bitmovin.player.core.tracks;

import com.bitmovin.android.exoplayer2.Timeline;
import com.bitmovin.android.exoplayer2.source.TrackGroupArray;
import com.bitmovin.player.core.loader.CombinedPeriodId;

public interface TrackChangeListener {
    void onTrackChanged(CombinedPeriodId combinedPeriodId, TrackGroupArray newTracks, Timeline newTimeline);
}
