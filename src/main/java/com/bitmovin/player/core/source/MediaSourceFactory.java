/*
 * Supplies this package's own MediaSource class to dagger; it is not the ExoPlayer MediaSource.
 * The constructor keeps eight providers, covering the player store, the source provider, the cast
 * track provider, the cast context, the cast manager, an Android Handler, the event sink and the
 * config service. Each get resolves them and passes the values to newInstance, which constructs a
 * new MediaSource per call.
 */
package com.bitmovin.player.core.source;

import android.os.Handler;
import com.bitmovin.player.core.cast.CastManager;
import com.bitmovin.player.core.cast.CastTrackProvider;
import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.state.PlayerStore;
import com.google.android.gms.cast.framework.CastContext;

/**
 * Builds MediaSource instances from eight providers.
 */
public final class MediaSourceFactory implements dagger.internal.Factory<MediaSource> {

    private final javax.inject.Provider<PlayerStore> playerStoreProvider;
    private final javax.inject.Provider<SourceProvider> sourceProviderProvider;
    private final javax.inject.Provider<CastTrackProvider> castTrackProviderProvider;
    /**
     * CastContext comes from the Google Play services cast framework. Like every other dependency
     * here, it is only looked up when get runs.
     */
    private final javax.inject.Provider<CastContext> castContextProvider;
    private final javax.inject.Provider<CastManager> castManagerProvider;
    /**
     * The Handler is passed through unchanged; its Looper, and so the thread it posts to, is fixed
     * where the Handler is created, not here.
     */
    private final javax.inject.Provider<Handler> handlerProvider;
    private final javax.inject.Provider<PlayerEventSink> eventEmitterProvider;
    private final javax.inject.Provider<ConfigService> configServiceProvider;

    /**
     * Only stores the providers and calls none of them, the cast ones included, until get.
     */
    public MediaSourceFactory(javax.inject.Provider<PlayerStore> playerStoreProvider,
                              javax.inject.Provider<SourceProvider> sourceProviderProvider,
                              javax.inject.Provider<CastTrackProvider> castTrackProviderProvider,
                              javax.inject.Provider<CastContext> castContextProvider,
                              javax.inject.Provider<CastManager> castManagerProvider,
                              javax.inject.Provider<Handler> handlerProvider,
                              javax.inject.Provider<PlayerEventSink> eventEmitterProvider,
                              javax.inject.Provider<ConfigService> configServiceProvider) {
        this.playerStoreProvider = playerStoreProvider;
        this.sourceProviderProvider = sourceProviderProvider;
        this.castTrackProviderProvider = castTrackProviderProvider;
        this.castContextProvider = castContextProvider;
        this.castManagerProvider = castManagerProvider;
        this.handlerProvider = handlerProvider;
        this.eventEmitterProvider = eventEmitterProvider;
        this.configServiceProvider = configServiceProvider;
    }

    @Override
    public MediaSource get() {
        // Performs eight lookups in argument order. If one throws, the remaining lookups are
        // skipped and no MediaSource is built.
        return newInstance(this.playerStoreProvider.get(), this.sourceProviderProvider.get(), this.castTrackProviderProvider.get(), this.castContextProvider.get(), this.castManagerProvider.get(), this.handlerProvider.get(), this.eventEmitterProvider.get(), this.configServiceProvider.get());
    }

    public static MediaSourceFactory create(javax.inject.Provider<PlayerStore> playerStoreProvider,
                                            javax.inject.Provider<SourceProvider> sourceProviderProvider,
                                            javax.inject.Provider<CastTrackProvider> castTrackProviderProvider,
                                            javax.inject.Provider<CastContext> castContextProvider,
                                            javax.inject.Provider<CastManager> castManagerProvider,
                                            javax.inject.Provider<Handler> handlerProvider,
                                            javax.inject.Provider<PlayerEventSink> eventEmitterProvider,
                                            javax.inject.Provider<ConfigService> configServiceProvider) {
        // Interchangeable with the public constructor and takes the same eight providers.
        return new MediaSourceFactory(playerStoreProvider, sourceProviderProvider, castTrackProviderProvider, castContextProvider, castManagerProvider, handlerProvider, eventEmitterProvider, configServiceProvider);
    }

    /**
     * Arguments are forwarded positionally in the order MediaSource declares them.
     */
    public static MediaSource newInstance(PlayerStore playerStore, SourceProvider sourceProvider, CastTrackProvider castTrackProvider, CastContext castContext, CastManager castManager, Handler handler, PlayerEventSink eventEmitter, ConfigService configService) {
        return new MediaSource(playerStore, sourceProvider, castTrackProvider, castContext, castManager, handler, eventEmitter, configService);
    }
}
