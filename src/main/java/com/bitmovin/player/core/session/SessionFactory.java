/*
 * Dagger factory for Session. It keeps a provider for each of four dependencies: scope provider,
 * thumbnail loader, deficiency service and network monitor. get() resolves all four and passes
 * them to the instance-taking create, which calls the Session constructor. The provider-taking
 * create builds the factory itself.
 */
package com.bitmovin.player.core.session;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.diagnostics.DeficiencyService;
import com.bitmovin.player.core.factory2.NetworkMonitor;
import com.bitmovin.player.core.thumbnail2.ThumbnailLoader;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SessionFactory implements Factory<Session> {
    /**
     * Each field is a provider rather than an instance, so dependencies are resolved only when
     * get() runs, not when the factory is built.
     */
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<ThumbnailLoader> thumbnailLoaderProvider;
    private final Provider<DeficiencyService> deficiencyServiceProvider;
    private final Provider<NetworkMonitor> networkMonitorProvider;

    public SessionFactory(Provider<ScopeProvider> scopeProvider, Provider<ThumbnailLoader> thumbnailLoaderProvider, Provider<DeficiencyService> deficiencyServiceProvider, Provider<NetworkMonitor> networkMonitorProvider) {
        this.scopeProvider = scopeProvider;
        this.thumbnailLoaderProvider = thumbnailLoaderProvider;
        this.deficiencyServiceProvider = deficiencyServiceProvider;
        this.networkMonitorProvider = networkMonitorProvider;
    }

    @Override
    public Session get() {
        return create(this.scopeProvider.get(), this.thumbnailLoaderProvider.get(), this.deficiencyServiceProvider.get(), this.networkMonitorProvider.get());
    }

    /**
     * This overload takes providers and returns a factory; the one below takes resolved instances
     * and returns the Session.
     */
    public static SessionFactory create(Provider<ScopeProvider> scopeProvider, Provider<ThumbnailLoader> thumbnailLoaderProvider, Provider<DeficiencyService> deficiencyServiceProvider, Provider<NetworkMonitor> networkMonitorProvider) {
        return new SessionFactory(scopeProvider, thumbnailLoaderProvider, deficiencyServiceProvider, networkMonitorProvider);
    }

    /**
     * Argument order must match the Session constructor.
     */
    public static Session create(ScopeProvider scopeProvider, ThumbnailLoader thumbnailLoader, DeficiencyService deficiencyService, NetworkMonitor networkMonitor) {
        return new Session(scopeProvider, thumbnailLoader, deficiencyService, networkMonitor);
    }
}
