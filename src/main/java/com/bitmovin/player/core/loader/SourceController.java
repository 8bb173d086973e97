package com.bitmovin.player.core.loader;

import com.bitmovin.android.exoplayer2.Format;
import com.bitmovin.android.exoplayer2.Timeline;
import com.bitmovin.android.exoplayer2.source.MediaPeriod;
import com.bitmovin.android.exoplayer2.source.MediaSource;
import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection;
import com.bitmovin.player.base.internal.Disposable;

import java.util.List;

/**
 * Extends Disposable, so implementations carry a dispose step in addition to reset().
 */
public interface SourceController extends Disposable {
    void onSourceTimelineChanged(MediaSource mediaSource, Timeline timeline);

    void prepareSource(MediaSource mediaSource);

    void releaseSource(MediaSource mediaSource);

    /**
     * A period of the source asks to continue loading.
     */
    void reset();

    void selectTracks(Object obj, ExoTrackSelection[] trackSelectionArr);

    void setMediaItems(List<Format> list);

    /**
     * The first argument is an untyped key, as in selectTracks.
     */
    void setMediaSource(Object obj, MediaPeriod mediaSource);
}
