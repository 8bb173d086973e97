package com.bitmovin.player.core.loader;

import com.bitmovin.android.exoplayer2.Format;
import com.bitmovin.android.exoplayer2.Timeline;
import com.bitmovin.android.exoplayer2.source.MediaPeriod;
import com.bitmovin.android.exoplayer2.source.MediaSource;
import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection;
import com.bitmovin.player.base.internal.Disposable;

import java.util.List;

/**
 * Extends Disposable, so implementations carry a dispose step in addition to onPeriodContinueLoadingRequested().
 */
public interface SourceController extends Disposable {
    void onSourceTimelineChanged(MediaSource mediaSource, Timeline timeline);

    void prepareSource(MediaSource mediaSource);

    void releaseSource(MediaSource mediaSource);

    /**
     * A period of the source asks to continue loading.
     */
    void onPeriodContinueLoadingRequested();

    void selectTracks(Object periodUid, ExoTrackSelection[] trackSelections);

    void setSubtitleFormats(List<Format> subtitleFormats);

    /**
     * The first argument is the period's untyped uid, as in selectTracks.
     */
    void onPeriodPrepared(Object periodUid, MediaPeriod mediaPeriod);
}
