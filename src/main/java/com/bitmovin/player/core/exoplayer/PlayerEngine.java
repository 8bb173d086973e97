package com.bitmovin.player.core.exoplayer;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bitmovin.android.exoplayer2.Format;
import com.bitmovin.android.exoplayer2.PlaybackParameters;
import com.bitmovin.android.exoplayer2.SeekParameters;
import com.bitmovin.android.exoplayer2.Timeline;
import com.bitmovin.android.exoplayer2.analytics.AnalyticsListener;
import com.bitmovin.android.exoplayer2.f3_2;
import com.bitmovin.android.exoplayer2.n3_2;
import com.bitmovin.android.exoplayer2.source.MediaSource;
import com.bitmovin.android.exoplayer2.trackselection.TrackSelectionArray;
import com.bitmovin.player.core.metadata2.PlayerListener;

import java.util.List;

import xc.c0_2;

/**
 * Each add method here has a remove counterpart that takes the same listener or callback instance.
 */
public interface PlayerEngine {
    void prepare();

    void addAnalyticsListener(AnalyticsListener listener);

    void addCompletionCallback(hd.a_2<c0_2> callback);

    void addListener(f3_2.d_2 listener);

    void addMediaSource(int index, MediaSource mediaSource);

    void addPlayerListener(PlayerListener listener);

    void release();

    void removeAnalyticsListener(AnalyticsListener listener);

    void removeCompletionCallback(hd.a_2<c0_2> callback);

    void removeListener(f3_2.d_2 listener);

    void removePlayerListener(PlayerListener listener);

    /**
     * Seeks within the given window. The single-argument overload below takes only a position and
     * no window index.
     */
    void seekTo(int windowIndex, long positionMs);

    void seekTo(long positionMs);

    /**
     * resetPosition is passed through with the new list, so callers decide whether the current
     * position survives the swap.
     */
    void setMediaSources(List<? extends MediaSource> mediaSources, boolean resetPosition);

    void setPlayWhenReady(boolean playWhenReady);

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    void setRepeatMode(int repeatMode);

    void setSeekParameters(SeekParameters seekParameters);

    void setVideoSurface(Surface surface);

    void setVideoSurfaceHolder(SurfaceHolder surfaceHolder);

    void setVolume(float volume);

    void stop();

    Format getAudioFormat();

    long getBufferedPosition();

    long getCurrentPosition();

    Timeline getCurrentTimeline();

    TrackSelectionArray getCurrentTrackSelections();

    long getDuration();

    boolean getPlayWhenReady();

    Looper getPlaybackLooper();

    PlaybackParameters getPlaybackParameters();

    int getPlaybackState();

    n3_2[] getRenderers();

    int getRendererCount();

    /**
     * index picks one of the getRendererCount() renderers, the same ones getRenderers() returns.
     */
    int getRendererType(int index);

    Format getVideoFormat();

    boolean isCurrentWindowLive();
}
