package com.bitmovin.player.core.loader;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.buffer.BufferUpdateService;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.source.SourceStateListener;
import com.bitmovin.player.core.state.SourceStore;
import com.bitmovin.player.core.tracks.TrackChangeListener;
import com.bitmovin.player.core.tracks.TrackSelectionListener;

/**
 * Builds a MediaSourceStateAggregator from a URL string, a scope provider, a state store, the
 * player engine, a source state listener, track change and selection listeners, and a buffer
 * update service.
 */
public final class SessionSourceFactory implements dagger.internal.Factory<MediaSourceStateAggregator> {

    /**
     * Supplies the URL string, which becomes the first constructor argument.
     */
    private final javax.inject.Provider<String> urlProvider;
    private final javax.inject.Provider<ScopeProvider> scopeProvider;
    private final javax.inject.Provider<SourceStore> networkProvider;
    private final javax.inject.Provider<PlayerEngine> dataProvider;
    private final javax.inject.Provider<SourceStateListener> sessionProvider;
    /**
     * Holds a TrackChangeListener provider; as with the other fields, the type decides what it
     * carries.
     */
    private final javax.inject.Provider<TrackChangeListener> bufferProvider;
    private final javax.inject.Provider<BufferUpdateService> drmProvider;
    private final javax.inject.Provider<TrackSelectionListener> trackProvider;

    public SessionSourceFactory(javax.inject.Provider<String> urlProvider,
                                javax.inject.Provider<ScopeProvider> scopeProvider,
                                javax.inject.Provider<SourceStore> networkProvider,
                                javax.inject.Provider<PlayerEngine> dataProvider,
                                javax.inject.Provider<SourceStateListener> sessionProvider,
                                javax.inject.Provider<TrackChangeListener> bufferProvider,
                                javax.inject.Provider<BufferUpdateService> drmProvider,
                                javax.inject.Provider<TrackSelectionListener> trackProvider) {
        this.urlProvider = urlProvider;
        this.scopeProvider = scopeProvider;
        this.networkProvider = networkProvider;
        this.dataProvider = dataProvider;
        this.sessionProvider = sessionProvider;
        this.bufferProvider = bufferProvider;
        this.drmProvider = drmProvider;
        this.trackProvider = trackProvider;
    }

    @Override
    public MediaSourceStateAggregator get() {
        // Every call resolves all eight providers and constructs a new aggregator; nothing is
        // cached. The argument order must match the constructor.
        return newInstance(this.urlProvider.get(), this.scopeProvider.get(), this.networkProvider.get(), this.dataProvider.get(), this.sessionProvider.get(), this.bufferProvider.get(), this.drmProvider.get(), this.trackProvider.get());
    }

    public static SessionSourceFactory create(javax.inject.Provider<String> urlProvider,
                                              javax.inject.Provider<ScopeProvider> scopeProvider,
                                              javax.inject.Provider<SourceStore> networkProvider,
                                              javax.inject.Provider<PlayerEngine> dataProvider,
                                              javax.inject.Provider<SourceStateListener> sessionProvider,
                                              javax.inject.Provider<TrackChangeListener> bufferProvider,
                                              javax.inject.Provider<BufferUpdateService> drmProvider,
                                              javax.inject.Provider<TrackSelectionListener> trackProvider) {
        // Only stores the providers; none is resolved until get().
        return new SessionSourceFactory(urlProvider, scopeProvider, networkProvider, dataProvider, sessionProvider, bufferProvider, drmProvider, trackProvider);
    }

    /**
     * The parameters reuse the provider field names but receive already resolved values, and they
     * are forwarded in the same positional order.
     */
    public static MediaSourceStateAggregator newInstance(String urlProvider, ScopeProvider scopeProvider, SourceStore networkProvider, PlayerEngine dataProvider, SourceStateListener sessionProvider, TrackChangeListener bufferProvider, BufferUpdateService drmProvider, TrackSelectionListener trackProvider) {
        return new MediaSourceStateAggregator(urlProvider, scopeProvider, networkProvider, dataProvider, sessionProvider, bufferProvider, drmProvider, trackProvider);
    }
}
