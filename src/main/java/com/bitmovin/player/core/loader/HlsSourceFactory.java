package com.bitmovin.player.core.loader;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.drm.DrmSessionManagerProvider;
import com.bitmovin.player.core.events.EventEmitter4;
import com.bitmovin.player.core.source.SourceProvider;
import com.bitmovin.player.core.state.PlayerStore;

/**
 * Builds a DefaultDrmSessionProvider from the source URL, the player config, the store, the source
 * provider, the DRM session manager provider and an event emitter.
 */
public final class HlsSourceFactory implements pc.b_2<DefaultDrmSessionProvider> {

    /**
     * Supplies the source URL string, which is passed as the first constructor argument.
     */
    private final wc.a_2<String> sourceUrlProvider;
    private final wc.a_2<PlayerConfig> configProvider;
    private final wc.a_2<PlayerStore> networkProvider;
    private final wc.a_2<SourceProvider> loaderProvider;
    private final wc.a_2<DrmSessionManagerProvider> trackProvider;
    private final wc.a_2<EventEmitter4> eventProvider;

    public HlsSourceFactory(wc.a_2<String> sourceUrlProvider,
                            wc.a_2<PlayerConfig> configProvider,
                            wc.a_2<PlayerStore> networkProvider,
                            wc.a_2<SourceProvider> loaderProvider,
                            wc.a_2<DrmSessionManagerProvider> trackProvider,
                            wc.a_2<EventEmitter4> eventProvider) {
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

    public static HlsSourceFactory create(wc.a_2<String> sourceUrlProvider,
                                          wc.a_2<PlayerConfig> configProvider,
                                          wc.a_2<PlayerStore> networkProvider,
                                          wc.a_2<SourceProvider> loaderProvider,
                                          wc.a_2<DrmSessionManagerProvider> trackProvider,
                                          wc.a_2<EventEmitter4> eventProvider) {
        // Only stores the providers; none is resolved until get() is called.
        return new HlsSourceFactory(sourceUrlProvider, configProvider, networkProvider, loaderProvider, trackProvider, eventProvider);
    }

    /**
     * Forwards every argument unchanged and in constructor order. The parameter types, not their
     * names, decide what goes where.
     */
    public static DefaultDrmSessionProvider newInstance(String sourceUrl, PlayerConfig playerConfig, PlayerStore playerStore, SourceProvider sourceProvider, DrmSessionManagerProvider drmSessionManagerProvider, EventEmitter4 eventEmitter) {
        return new DefaultDrmSessionProvider(sourceUrl, playerConfig, playerStore, sourceProvider, drmSessionManagerProvider, eventEmitter);
    }
}
