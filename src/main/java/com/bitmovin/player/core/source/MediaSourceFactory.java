package com.bitmovin.player.core.source;

import android.os.Handler;
import com.bitmovin.player.core.cast.CastManager;
import com.bitmovin.player.core.cast.CastTrackProvider;
import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.state.PlayerStore;
import com.google.android.gms.cast.framework.CastContext;

/**
 * Builds MediaSource instances from eight providers. Each field is matched to the MediaSource
 * constructor by its type and position, so go by the declared type rather than the field name when
 * rewiring.
 */
public final class MediaSourceFactory implements dagger.internal.Factory<MediaSource> {

    private final javax.inject.Provider<PlayerStore> networkProvider;
    private final javax.inject.Provider<SourceProvider> loaderProvider;
    private final javax.inject.Provider<CastTrackProvider> trackProvider;
    private final javax.inject.Provider<CastContext> bandwidthProvider;
    private final javax.inject.Provider<CastManager> sourceProvider;
    private final javax.inject.Provider<Handler> handlerProvider;
    private final javax.inject.Provider<PlayerEventSink> eventProvider;
    private final javax.inject.Provider<ConfigService> listenerProvider;

    public MediaSourceFactory(javax.inject.Provider<PlayerStore> networkProvider,
                              javax.inject.Provider<SourceProvider> loaderProvider,
                              javax.inject.Provider<CastTrackProvider> trackProvider,
                              javax.inject.Provider<CastContext> bandwidthProvider,
                              javax.inject.Provider<CastManager> sourceProvider,
                              javax.inject.Provider<Handler> handlerProvider,
                              javax.inject.Provider<PlayerEventSink> eventProvider,
                              javax.inject.Provider<ConfigService> listenerProvider) {
        this.networkProvider = networkProvider;
        this.loaderProvider = loaderProvider;
        this.trackProvider = trackProvider;
        this.bandwidthProvider = bandwidthProvider;
        this.sourceProvider = sourceProvider;
        this.handlerProvider = handlerProvider;
        this.eventProvider = eventProvider;
        this.listenerProvider = listenerProvider;
    }

    @Override
    public MediaSource get() {
        // Every call resolves all eight providers and constructs a new MediaSource; nothing is
        // cached here. The argument order follows the constructor parameter order one to one.
        return newInstance(this.networkProvider.get(), this.loaderProvider.get(), this.trackProvider.get(), this.bandwidthProvider.get(), this.sourceProvider.get(), this.handlerProvider.get(), this.eventProvider.get(), this.listenerProvider.get());
    }

    public static MediaSourceFactory create(javax.inject.Provider<PlayerStore> networkProvider,
                                            javax.inject.Provider<SourceProvider> loaderProvider,
                                            javax.inject.Provider<CastTrackProvider> trackProvider,
                                            javax.inject.Provider<CastContext> bandwidthProvider,
                                            javax.inject.Provider<CastManager> sourceProvider,
                                            javax.inject.Provider<Handler> handlerProvider,
                                            javax.inject.Provider<PlayerEventSink> eventProvider,
                                            javax.inject.Provider<ConfigService> listenerProvider) {
        // Only stores the providers; none of them is resolved until get() is called.
        return new MediaSourceFactory(networkProvider, loaderProvider, trackProvider, bandwidthProvider, sourceProvider, handlerProvider, eventProvider, listenerProvider);
    }

    /**
     * Arguments are forwarded positionally in the order MediaSource declares them, so the declared
     * type, not the parameter name, tells what each one holds.
     */
    public static MediaSource newInstance(PlayerStore playerStore, SourceProvider sourceProvider, CastTrackProvider loaderProvider, CastContext sessionStateHolder, CastManager trackProvider, Handler bandwidthProvider, PlayerEventSink listener, ConfigService playerConfig) {
        return new MediaSource(playerStore, sourceProvider, loaderProvider, sessionStateHolder, trackProvider, bandwidthProvider, listener, playerConfig);
    }
}
