package com.bitmovin.player.core.loader;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.drm.DrmSessionManagerProvider;
import com.bitmovin.player.core.events.SourceEventSink;
import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.PlayerStore;

/**
 * Builds a DefaultDrmSessionProvider from the source URL, the player config, the store, the source
 * provider, the DRM session manager provider and an event emitter.
 */
public final class HlsSourceFactory implements dagger.internal.Factory<DefaultDrmSessionProvider> {

    /**
     * Supplies the source URL string, which is passed as the first constructor argument.
     */
    private final javax.inject.Provider<String> sourceUrlProvider;
    private final javax.inject.Provider<PlayerConfig> configProvider;
    private final javax.inject.Provider<PlayerStore> networkProvider;
    private final javax.inject.Provider<SourceProvider> loaderProvider;
    private final javax.inject.Provider<DrmSessionManagerProvider> trackProvider;
    private final javax.inject.Provider<SourceEventSink> eventProvider;

    public HlsSourceFactory(javax.inject.Provider<String> sourceUrlProvider,
                            javax.inject.Provider<PlayerConfig> configProvider,
                            javax.inject.Provider<PlayerStore> networkProvider,
                            javax.inject.Provider<SourceProvider> loaderProvider,
                            javax.inject.Provider<DrmSessionManagerProvider> trackProvider,
                            javax.inject.Provider<SourceEventSink> eventProvider) {
        this.sourceUrlProvider = sourceUrlProvider;
        this.configProvider = configProvider;
        this.networkProvider = networkProvider;
        this.loaderProvider = loaderProvider;
        this.trackProvider = trackProvider;
        this.eventProvider = eventProvider;
    }

    @Override
    public DefaultDrmSessionProvider get() {
        // Every call resolves all six providers and creates a new DefaultDrmSessionProvider;
        // nothing is cached. The argument order must match the constructor.
        return newInstance(this.sourceUrlProvider.get(), this.configProvider.get(), this.networkProvider.get(), this.loaderProvider.get(), this.trackProvider.get(), this.eventProvider.get());
    }

    public static HlsSourceFactory create(javax.inject.Provider<String> sourceUrlProvider,
                                          javax.inject.Provider<PlayerConfig> configProvider,
                                          javax.inject.Provider<PlayerStore> networkProvider,
                                          javax.inject.Provider<SourceProvider> loaderProvider,
                                          javax.inject.Provider<DrmSessionManagerProvider> trackProvider,
                                          javax.inject.Provider<SourceEventSink> eventProvider) {
        // Only stores the providers; none is resolved until get() is called.
        return new HlsSourceFactory(sourceUrlProvider, configProvider, networkProvider, loaderProvider, trackProvider, eventProvider);
    }

    /**
     * Forwards every argument unchanged and in constructor order. The parameter types, not their
     * names, decide what goes where.
     */
    public static DefaultDrmSessionProvider newInstance(String sourceUrl, PlayerConfig playerConfig, PlayerStore playerStore, SourceProvider sourceProvider, DrmSessionManagerProvider drmSessionManagerProvider, SourceEventSink eventEmitter) {
        return new DefaultDrmSessionProvider(sourceUrl, playerConfig, playerStore, sourceProvider, drmSessionManagerProvider, eventEmitter);
    }
}
