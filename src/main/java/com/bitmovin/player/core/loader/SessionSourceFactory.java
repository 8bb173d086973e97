package com.bitmovin.player.core.loader;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.buffer.BufferUpdateService;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.source.SourceStateListener;
import com.bitmovin.player.core.state.PlayerStateStore2;
import com.bitmovin.player.core.tracks.TrackChangeListener;
import com.bitmovin.player.core.tracks.TrackSelectionListener;

/**
 * Builds a MediaSourceStateAggregator from a URL string, a scope provider, a state store, the
 * player engine, a source state listener, track change and selection listeners, and a buffer
 * update service.
 */
public final class SessionSourceFactory implements pc.b_2<MediaSourceStateAggregator> {

    /**
     * Supplies the URL string, which becomes the first constructor argument.
     */
    private final wc.a_2<String> urlProvider;
    private final wc.a_2<ScopeProvider> scopeProvider;
    private final wc.a_2<PlayerStateStore2> networkProvider;
    private final wc.a_2<PlayerEngine> dataProvider;
    private final wc.a_2<SourceStateListener> sessionProvider;
    /**
     * Holds a TrackChangeListener provider; as with the other fields, the type decides what it
     * carries.
     */
    private final wc.a_2<TrackChangeListener> bufferProvider;
    private final wc.a_2<BufferUpdateService> drmProvider;
    private final wc.a_2<TrackSelectionListener> trackProvider;

    public SessionSourceFactory(wc.a_2<String> urlProvider,
                                wc.a_2<ScopeProvider> scopeProvider,
                                wc.a_2<PlayerStateStore2> networkProvider,
                                wc.a_2<PlayerEngine> dataProvider,
                                wc.a_2<SourceStateListener> sessionProvider,
                                wc.a_2<TrackChangeListener> bufferProvider,
                                wc.a_2<BufferUpdateService> drmProvider,
                                wc.a_2<TrackSelectionListener> trackProvider) {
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

    public static SessionSourceFactory create(wc.a_2<String> urlProvider,
                                              wc.a_2<ScopeProvider> scopeProvider,
                                              wc.a_2<PlayerStateStore2> networkProvider,
                                              wc.a_2<PlayerEngine> dataProvider,
                                              wc.a_2<SourceStateListener> sessionProvider,
                                              wc.a_2<TrackChangeListener> bufferProvider,
                                              wc.a_2<BufferUpdateService> drmProvider,
                                              wc.a_2<TrackSelectionListener> trackProvider) {
        // Only stores the providers; none is resolved until get().
        return new SessionSourceFactory(urlProvider, scopeProvider, networkProvider, dataProvider, sessionProvider, bufferProvider, drmProvider, trackProvider);
    }

    /**
     * The parameters reuse the provider field names but receive already resolved values, and they
     * are forwarded in the same positional order.
     */
    public static MediaSourceStateAggregator newInstance(String urlProvider, ScopeProvider scopeProvider, PlayerStateStore2 networkProvider, PlayerEngine dataProvider, SourceStateListener sessionProvider, TrackChangeListener bufferProvider, BufferUpdateService drmProvider, TrackSelectionListener trackProvider) {
        return new MediaSourceStateAggregator(urlProvider, scopeProvider, networkProvider, dataProvider, sessionProvider, bufferProvider, drmProvider, trackProvider);
    }
}
