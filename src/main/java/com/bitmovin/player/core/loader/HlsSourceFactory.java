/*
 * Wires DefaultDrmSessionProvider into dagger. Six providers are stored at construction, and each
 * get resolves them left to right and passes the values to newInstance, which constructs a new
 * DefaultDrmSessionProvider. create is the static entry point that builds the factory itself.
 */
package com.bitmovin.player.core.loader;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.drm.DrmSessionManagerProvider;
import com.bitmovin.player.core.events.SourceEventSink;
import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.PlayerStore;

/**
 * Builds a DefaultDrmSessionProvider from the source id, the player config, the store, the source
 * provider, the DRM session manager provider and an event emitter.
 */
public final class HlsSourceFactory implements dagger.internal.Factory<DefaultDrmSessionProvider> {

    /**
     * Supplies the source id, which is passed as the first constructor argument.
     */
    private final javax.inject.Provider<String> sourceIdProvider;
    private final javax.inject.Provider<PlayerConfig> configProvider;
    private final javax.inject.Provider<PlayerStore> playerStoreProvider;
    private final javax.inject.Provider<SourceProvider> sourceProviderProvider;
    /**
     * This is the core.drm DrmSessionManagerProvider. The ExoPlayer interface with the same simple
     * name, which DrmSessionProvider extends, is a different type, so this import cannot be
     * swapped for it.
     */
    private final javax.inject.Provider<DrmSessionManagerProvider> drmSessionManagerProviderProvider;
    /**
     * Supplies the event sink that is passed as the final argument to DefaultDrmSessionProvider.
     */
    private final javax.inject.Provider<SourceEventSink> eventEmitterProvider;

    /**
     * Only stores the providers and invokes none of them, so building the factory resolves no
     * config, store or source.
     */
    public HlsSourceFactory(javax.inject.Provider<String> sourceIdProvider,
                            javax.inject.Provider<PlayerConfig> configProvider,
                            javax.inject.Provider<PlayerStore> playerStoreProvider,
                            javax.inject.Provider<SourceProvider> sourceProviderProvider,
                            javax.inject.Provider<DrmSessionManagerProvider> drmSessionManagerProviderProvider,
                            javax.inject.Provider<SourceEventSink> eventEmitterProvider) {
        this.sourceIdProvider = sourceIdProvider;
        this.configProvider = configProvider;
        this.playerStoreProvider = playerStoreProvider;
        this.sourceProviderProvider = sourceProviderProvider;
        this.drmSessionManagerProviderProvider = drmSessionManagerProviderProvider;
        this.eventEmitterProvider = eventEmitterProvider;
    }

    @Override
    public DefaultDrmSessionProvider get() {
        // Each call resolves all six providers in the order written and builds a new
        // DefaultDrmSessionProvider. Whether the resolved values are shared between calls depends
        // on the providers. If one provider throws, the later ones are not called and nothing is
        // built.
        return newInstance(this.sourceIdProvider.get(), this.configProvider.get(), this.playerStoreProvider.get(), this.sourceProviderProvider.get(), this.drmSessionManagerProviderProvider.get(), this.eventEmitterProvider.get());
    }

    public static HlsSourceFactory create(javax.inject.Provider<String> sourceIdProvider,
                                          javax.inject.Provider<PlayerConfig> configProvider,
                                          javax.inject.Provider<PlayerStore> playerStoreProvider,
                                          javax.inject.Provider<SourceProvider> sourceProviderProvider,
                                          javax.inject.Provider<DrmSessionManagerProvider> drmSessionManagerProviderProvider,
                                          javax.inject.Provider<SourceEventSink> eventEmitterProvider) {
        // Equivalent to calling the public constructor with the same six providers.
        return new HlsSourceFactory(sourceIdProvider, configProvider, playerStoreProvider, sourceProviderProvider, drmSessionManagerProviderProvider, eventEmitterProvider);
    }

    /**
     * Forwards every argument unchanged and in constructor order.
     */
    public static DefaultDrmSessionProvider newInstance(String sourceId, PlayerConfig playerConfig, PlayerStore playerStore, SourceProvider sourceProvider, DrmSessionManagerProvider drmSessionManagerProvider, SourceEventSink eventEmitter) {
        return new DefaultDrmSessionProvider(sourceId, playerConfig, playerStore, sourceProvider, drmSessionManagerProvider, eventEmitter);
    }
}
