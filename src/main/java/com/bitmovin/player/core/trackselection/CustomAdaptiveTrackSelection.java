/*
 * Adds an optional override on top of the library's AdaptiveTrackSelection. After the
 * bandwidth-based choice in updateSelectedTrack, a TrackIndexSelector may replace the chosen
 * index. The nested Factory makes the library's adaptive factory build this subclass with the same
 * tuning values, so CodecAwareTrackSelector can attach selectors to it.
 */
package com.bitmovin.player.core.trackselection;

import com.bitmovin.android.exoplayer2.C;
import com.bitmovin.android.exoplayer2.source.TrackGroup;
import com.bitmovin.android.exoplayer2.source.chunk.MediaChunk;
import com.bitmovin.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.bitmovin.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.bitmovin.android.exoplayer2.upstream.BandwidthMeter;
import com.bitmovin.android.exoplayer2.util.Clock;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class CustomAdaptiveTrackSelection extends AdaptiveTrackSelection {
    private TrackIndexSelector indexSelector;

    public interface TrackIndexSelector {
        /**
         * Receives this selection's formats as a group, the index before the update and the one
         * the library chose. Any value outside 0 to length minus one keeps the library's choice.
         */
        int selectTrackIndex(TrackGroup trackGroup, int previousIndex, int currentIndex);
    }

    public CustomAdaptiveTrackSelection(TrackGroup group, int[] tracks, int type, BandwidthMeter bandwidthMeter, long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs, long minDurationToRetainAfterDiscardMs, int maxWidthToDiscard, int maxHeightToDiscard, float bandwidthFraction, float bufferedFractionToLiveEdgeForQualityIncrease, List<AdaptiveTrackSelection.AdaptationCheckpoint> adaptationCheckpoints, Clock clock) {
        super(group, tracks, type, bandwidthMeter, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, maxWidthToDiscard, maxHeightToDiscard, bandwidthFraction, bufferedFractionToLiveEdgeForQualityIncrease, adaptationCheckpoints, clock);
    }

    public void setIndexSelector(TrackIndexSelector indexSelector) {
        this.indexSelector = indexSelector;
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
        // Read before super changes it, so the selector can compare the old choice with the new
        // one.
        int previousIndex = this.selectedIndex;
        super.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs, queue, mediaChunkIterators);
        TrackIndexSelector trackIndexSelector = this.indexSelector;
        if (trackIndexSelector == null) {
            return;
        }
        int currentIndex = this.selectedIndex;
        // The TrackGroup is rebuilt from this selection's formats on each update, so indexes are
        // positions in that list, not in the original group.
        int overrideIndex = trackIndexSelector.selectTrackIndex(new TrackGroup(this.formats), previousIndex, currentIndex);
        // With 3 tracks, for example, -1 or 3 are ignored and the library's index stands.
        if (overrideIndex < 0 || overrideIndex >= this.length) {
            return;
        }
        this.selectedIndex = overrideIndex;
        // When the override equals the previous index, the reason stays as super set it.
        if (previousIndex != overrideIndex) {
            // selection reason used when the index selector changed the track
            this.reason = C.SELECTION_REASON_CUSTOM_BASE;
        }
    }

    /**
     * Overrides only construction, so the inherited factory still decides which groups get an
     * adaptive selection.
     */
    public static final class Factory extends AdaptiveTrackSelection.Factory {

        @Override // com.bitmovin.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory
        protected AdaptiveTrackSelection createAdaptiveTrackSelection(TrackGroup group, int[] tracks, int type, BandwidthMeter bandwidthMeter, ImmutableList<AdaptiveTrackSelection.AdaptationCheckpoint> adaptationCheckpoints) {
            return new CustomAdaptiveTrackSelection(group, tracks, type, bandwidthMeter, this.minDurationForQualityIncreaseMs, this.maxDurationForQualityDecreaseMs, this.minDurationToRetainAfterDiscardMs, this.maxWidthToDiscard, this.maxHeightToDiscard, this.bandwidthFraction, this.bufferedFractionToLiveEdgeForQualityIncrease, adaptationCheckpoints, this.clock);
        }
    }
}
