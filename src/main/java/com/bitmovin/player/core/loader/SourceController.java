package com.bitmovin.player.core.loader;

import com.bitmovin.android.exoplayer2.o1_2;
import com.bitmovin.android.exoplayer2.z3_2;
import com.bitmovin.android.exoplayer2.source.w_2;
import com.bitmovin.android.exoplayer2.source.y_2;
import com.bitmovin.android.exoplayer2.trackselection.s_2;
import com.bitmovin.player.base.internal.Disposable;

import java.util.List;

/**
 * Extends Disposable, so implementations carry a dispose step in addition to reset().
 */
public interface SourceController extends Disposable {
    void onSourceTimelineChanged(y_2 mediaSource, z3_2 timeline);

    void prepareSource(y_2 mediaSource);

    void releaseSource(y_2 mediaSource);

    void reset();

    void selectTracks(Object obj, s_2[] trackSelectionArr);

    void setMediaItems(List<o1_2> list);

    /**
     * The first argument is an untyped key, as in selectTracks.
     */
    void setMediaSource(Object obj, w_2 mediaSource);
}
