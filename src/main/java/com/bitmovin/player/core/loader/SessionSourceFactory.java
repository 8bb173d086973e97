/*
 * Supplies MediaSourceStateAggregator instances to dagger. The constructor keeps eight providers,
 * and get resolves them in a fixed order and passes the values to newInstance, which calls the
 * aggregator's constructor. Each get therefore returns a new aggregator, while the lifetimes of
 * its dependencies depend on the providers. newInstance also lets a caller build an aggregator
 * from ready values without any provider.
 */
package com.bitmovin.player.core.loader;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.buffer.BufferUpdateService;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.source.SourceStateListener;
import com.bitmovin.player.core.state.SourceStore;
import com.bitmovin.player.core.tracks.TrackChangeListener;
import com.bitmovin.player.core.tracks.TrackSelectionListener;

/**
 * Builds a MediaSourceStateAggregator from a source id, a scope provider, a state store, the
 * player engine, a source state listener, track change and selection listeners, and a buffer
 * update service.
 */
public final class SessionSourceFactory implements dagger.internal.Factory<MediaSourceStateAggregator> {

    /**
     * Supplies the source id, which becomes the first constructor argument.
     */
    private final javax.inject.Provider<String> sourceIdProvider;
    /**
     * The scope provider is resolved through its own javax Provider on each get, just like the
     * other dependencies.
     */
    private final javax.inject.Provider<ScopeProvider> scopeProvider;
    private final javax.inject.Provider<SourceStore> storeProvider;
    private final javax.inject.Provider<PlayerEngine> playerEngineProvider;
    private final javax.inject.Provider<SourceStateListener> sourceStateListenerProvider;
    private final javax.inject.Provider<TrackChangeListener> trackChangeListenerProvider;
    /**
     * In every signature of this class the buffer update service comes before the track selection
     * listener, not after both listeners. All eight parameter types are distinct, so swapping two
     * arguments fails to compile instead of silently miswiring.
     */
    private final javax.inject.Provider<BufferUpdateService> bufferUpdateServiceProvider;
    private final javax.inject.Provider<TrackSelectionListener> trackSelectionListenerProvider;

    /**
     * Records the eight providers and invokes none of them, so no dependency is looked up while
     * the factory is created.
     */
    public SessionSourceFactory(javax.inject.Provider<String> sourceIdProvider,
                                javax.inject.Provider<ScopeProvider> scopeProvider,
                                javax.inject.Provider<SourceStore> storeProvider,
                                javax.inject.Provider<PlayerEngine> playerEngineProvider,
                                javax.inject.Provider<SourceStateListener> sourceStateListenerProvider,
                                javax.inject.Provider<TrackChangeListener> trackChangeListenerProvider,
                                javax.inject.Provider<BufferUpdateService> bufferUpdateServiceProvider,
                                javax.inject.Provider<TrackSelectionListener> trackSelectionListenerProvider) {
        this.sourceIdProvider = sourceIdProvider;
        this.scopeProvider = scopeProvider;
        this.storeProvider = storeProvider;
        this.playerEngineProvider = playerEngineProvider;
        this.sourceStateListenerProvider = sourceStateListenerProvider;
        this.trackChangeListenerProvider = trackChangeListenerProvider;
        this.bufferUpdateServiceProvider = bufferUpdateServiceProvider;
        this.trackSelectionListenerProvider = trackSelectionListenerProvider;
    }

    @Override
    public MediaSourceStateAggregator get() {
        // The eight providers are resolved left to right within one expression. If one throws, the
        // later ones are never called and no aggregator is built. A second get call repeats all
        // eight lookups.
        return newInstance(this.sourceIdProvider.get(), this.scopeProvider.get(), this.storeProvider.get(), this.playerEngineProvider.get(), this.sourceStateListenerProvider.get(), this.trackChangeListenerProvider.get(), this.bufferUpdateServiceProvider.get(), this.trackSelectionListenerProvider.get());
    }

    public static SessionSourceFactory create(javax.inject.Provider<String> sourceIdProvider,
                                              javax.inject.Provider<ScopeProvider> scopeProvider,
                                              javax.inject.Provider<SourceStore> storeProvider,
                                              javax.inject.Provider<PlayerEngine> playerEngineProvider,
                                              javax.inject.Provider<SourceStateListener> sourceStateListenerProvider,
                                              javax.inject.Provider<TrackChangeListener> trackChangeListenerProvider,
                                              javax.inject.Provider<BufferUpdateService> bufferUpdateServiceProvider,
                                              javax.inject.Provider<TrackSelectionListener> trackSelectionListenerProvider) {
        // Static equivalent of the constructor, taking the providers in the same order.
        return new SessionSourceFactory(sourceIdProvider, scopeProvider, storeProvider, playerEngineProvider, sourceStateListenerProvider, trackChangeListenerProvider, bufferUpdateServiceProvider, trackSelectionListenerProvider);
    }

    /**
     * The resolved values are forwarded in the same positional order.
     */
    public static MediaSourceStateAggregator newInstance(String sourceId, ScopeProvider scopeProvider, SourceStore store, PlayerEngine playerEngine, SourceStateListener sourceStateListener, TrackChangeListener trackChangeListener, BufferUpdateService bufferUpdateService, TrackSelectionListener trackSelectionListener) {
        // Each get call creates a new aggregator here; nothing is cached by this class.
        return new MediaSourceStateAggregator(sourceId, scopeProvider, store, playerEngine, sourceStateListener, trackChangeListener, bufferUpdateService, trackSelectionListener);
    }
}
