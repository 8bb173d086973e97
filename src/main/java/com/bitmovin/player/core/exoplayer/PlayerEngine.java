/*
 * Declares the player operations the rest of the code goes through: registering and unregistering
 * listeners and callbacks, loading media sources, preparing, seeking, changing playback settings,
 * attaching a video surface, stopping and releasing, and reading back position, timeline, format
 * and renderer state. The AnalyticsTracksListenerFactory and TrackSelectionEmitterFactory in this
 * document take a Provider<PlayerEngine>, so they depend only on this interface and not on a
 * concrete player. Each add method has a remove counterpart that accepts the same type.
 */
package com.bitmovin.player.core.exoplayer;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bitmovin.android.exoplayer2.Format;
import com.bitmovin.android.exoplayer2.PlaybackParameters;
import com.bitmovin.android.exoplayer2.SeekParameters;
import com.bitmovin.android.exoplayer2.Timeline;
import com.bitmovin.android.exoplayer2.analytics.AnalyticsListener;
import com.bitmovin.android.exoplayer2.Player;
import com.bitmovin.android.exoplayer2.RendererCapabilities;
import com.bitmovin.android.exoplayer2.source.MediaSource;
import com.bitmovin.android.exoplayer2.trackselection.TrackSelectionArray;
import com.bitmovin.player.core.metadata2.OnMetadataDecodedCallback;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface PlayerEngine {
    void prepare();

    void addAnalyticsListener(AnalyticsListener listener);

    /**
     * Callbacks are Kotlin Function0<Unit> values, so a Java lambda passed here has to return
     * Unit.INSTANCE.
     */
    void addRenderFrameCallback(Function0<Unit> callback);

    void addListener(Player.Listener listener);

    void addMediaSource(int index, MediaSource mediaSource);

    void addMetadataDecodedCallback(OnMetadataDecodedCallback listener);

    void release();

    void removeAnalyticsListener(AnalyticsListener listener);

    void removeRenderFrameCallback(Function0<Unit> callback);

    void removeListener(Player.Listener listener);

    void removeMetadataDecodedCallback(OnMetadataDecodedCallback listener);

    /**
     * Positions are in milliseconds; this overload also names the window to seek in, while the one
     * below takes only a position.
     */
    void seekTo(int windowIndex, long positionMs);

    void seekTo(long positionMs);

    /**
     * The wildcard list type lets a caller pass, for example, a List of a MediaSource subclass
     * directly.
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

    RendererCapabilities[] getRenderers();

    int getRendererCount();

    int getRendererType(int index);

    Format getVideoFormat();

    boolean isCurrentWindowLive();
}
