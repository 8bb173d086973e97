package com.bitmovin.player.core.exoplayer;

import android.content.Context;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.datasource.BandwidthEstimator;
import com.bitmovin.player.core.exoplayer2.ReadingPeriodIndexTracker;
import com.bitmovin.player.core.state.PlayerStore;
import com.bitmovin.player.core.trackselection.CodecAwareTrackSelector;

import pc.b_2;
import wc.a_2;

/**
 * Builds DefaultBitmovinExoPlayer from eight dependencies. The fields are declared in a different
 * order from the constructor parameters, so match them by name, not by position.
 */
public final class PlayerEngineFactory implements b_2<DefaultBitmovinExoPlayer> {
    private final a_2<BandwidthEstimator> bandwidthEstimator;
    private final a_2<ConfigurableLoadControl> loadControl;
    private final a_2<ExoPlayerConfig> exoPlayerConfig;
    private final a_2<ScopeProvider> scopeProvider;
    private final a_2<Context> context;
    private final a_2<CodecAwareTrackSelector> trackSelector;
    private final a_2<ReadingPeriodIndexTracker> readingPeriodIndexTracker;
    private final a_2<PlayerStore> store;

    public PlayerEngineFactory(a_2<Context> context,
                               a_2<PlayerStore> store,
                               a_2<ScopeProvider> scopeProvider,
                               a_2<CodecAwareTrackSelector> trackSelector,
                               a_2<ConfigurableLoadControl> loadControl,
                               a_2<ReadingPeriodIndexTracker> readingPeriodIndexTracker,
                               a_2<BandwidthEstimator> bandwidthEstimator,
                               a_2<ExoPlayerConfig> exoPlayerConfig) {
        this.context = context;
        this.store = store;
        this.scopeProvider = scopeProvider;
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        this.readingPeriodIndexTracker = readingPeriodIndexTracker;
        this.bandwidthEstimator = bandwidthEstimator;
        this.exoPlayerConfig = exoPlayerConfig;
    }

    /**
     * Every dependency is resolved on each call, and create always uses new, so each get() yields
     * a separate player instance.
     */
    @Override
    public DefaultBitmovinExoPlayer get() {
        return create(context.get(),
                store.get(),
                scopeProvider.get(),
                trackSelector.get(),
                loadControl.get(),
                readingPeriodIndexTracker.get(),
                bandwidthEstimator.get(),
                exoPlayerConfig.get());
    }



    /**
     * This overload takes the wrapped dependencies and returns the factory itself. The overload
     * below takes resolved values and returns the player.
     */
    public static PlayerEngineFactory create(a_2<Context> context,
                                             a_2<PlayerStore> store,
                                             a_2<ScopeProvider> scopeProvider,
                                             a_2<CodecAwareTrackSelector> trackSelector,
                                             a_2<ConfigurableLoadControl> loadControl,
                                             a_2<ReadingPeriodIndexTracker> readingPeriodIndexTracker,
                                             a_2<BandwidthEstimator> bandwidthEstimator,
                                             a_2<ExoPlayerConfig> exoPlayerConfig) {
        return new PlayerEngineFactory(context, store, scopeProvider, trackSelector, loadControl, readingPeriodIndexTracker, bandwidthEstimator, exoPlayerConfig);
    }


    /**
     * The parameter order here must stay identical to the DefaultBitmovinExoPlayer constructor,
     * because the values are forwarded positionally.
     */
    public static DefaultBitmovinExoPlayer create(Context context,
                                                  PlayerStore store,
                                                  ScopeProvider scopeProvider,
                                                  CodecAwareTrackSelector trackSelector,
                                                  ConfigurableLoadControl loadControl,
                                                  ReadingPeriodIndexTracker readingPeriodIndexTracker,
                                                  BandwidthEstimator bandwidthEstimator,
                                                  ExoPlayerConfig exoPlayerConfig) {
        return new DefaultBitmovinExoPlayer(context, store, scopeProvider, trackSelector, loadControl, readingPeriodIndexTracker, bandwidthEstimator, exoPlayerConfig);
    }
}
