/*
 * Builds DefaultBitmovinExoPlayer objects for dependency injection from eight inputs: an Android
 * Context, the player store, a scope provider, a codec-aware track selector, a load control, a
 * reading-period index tracker, a bandwidth estimator and an ExoPlayer config. The constructor
 * only stores the injected providers; get() resolves every one of them and passes the results to
 * the static instance-taking create, which calls the DefaultBitmovinExoPlayer constructor. The
 * provider-taking create is the static entry point for building the factory itself.
 */
package com.bitmovin.player.core.exoplayer;

import android.content.Context;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.datasource.BandwidthEstimator;
import com.bitmovin.player.core.exoplayer2.ReadingPeriodIndexTracker;
import com.bitmovin.player.core.state.PlayerStore;
import com.bitmovin.player.core.trackselection.CodecAwareTrackSelector;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Implements dagger.internal.Factory, which extends javax.inject.Provider, so an instance can be
 * handed anywhere a Provider<DefaultBitmovinExoPlayer> is expected.
 */
public final class PlayerEngineFactory implements Factory<DefaultBitmovinExoPlayer> {
    private final Provider<BandwidthEstimator> bandwidthEstimator;
    private final Provider<ConfigurableLoadControl> loadControl;
    private final Provider<ExoPlayerConfig> exoPlayerConfig;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<Context> context;
    private final Provider<CodecAwareTrackSelector> trackSelector;
    private final Provider<ReadingPeriodIndexTracker> readingPeriodIndexTracker;
    private final Provider<PlayerStore> store;

    /**
     * Stores the providers without calling get() on any of them, so no dependency is created until
     * get() runs.
     */
    public PlayerEngineFactory(Provider<Context> context,
                               Provider<PlayerStore> store,
                               Provider<ScopeProvider> scopeProvider,
                               Provider<CodecAwareTrackSelector> trackSelector,
                               Provider<ConfigurableLoadControl> loadControl,
                               Provider<ReadingPeriodIndexTracker> readingPeriodIndexTracker,
                               Provider<BandwidthEstimator> bandwidthEstimator,
                               Provider<ExoPlayerConfig> exoPlayerConfig) {
        this.context = context;
        this.store = store;
        this.scopeProvider = scopeProvider;
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        this.readingPeriodIndexTracker = readingPeriodIndexTracker;
        this.bandwidthEstimator = bandwidthEstimator;
        this.exoPlayerConfig = exoPlayerConfig;
    }

    @Override
    public DefaultBitmovinExoPlayer get() {
        // Every call resolves all eight providers and constructs a new player, so two calls yield
        // two distinct DefaultBitmovinExoPlayer objects, each built from whatever those providers
        // return at that moment.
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
     * Overloads create by parameter type: this version takes providers and returns the factory,
     * the one below takes resolved values and returns the player.
     */
    public static PlayerEngineFactory create(Provider<Context> context,
                                             Provider<PlayerStore> store,
                                             Provider<ScopeProvider> scopeProvider,
                                             Provider<CodecAwareTrackSelector> trackSelector,
                                             Provider<ConfigurableLoadControl> loadControl,
                                             Provider<ReadingPeriodIndexTracker> readingPeriodIndexTracker,
                                             Provider<BandwidthEstimator> bandwidthEstimator,
                                             Provider<ExoPlayerConfig> exoPlayerConfig) {
        return new PlayerEngineFactory(context, store, scopeProvider, trackSelector, loadControl, readingPeriodIndexTracker, bandwidthEstimator, exoPlayerConfig);
    }


    /**
     * Needs no providers, so code that already holds each dependency can build a player through it
     * directly.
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
