package com.bitmovin.player.core.session;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.diagnostics.DeficiencyService;
import com.bitmovin.player.core.factory2.NetworkMonitor;
import com.bitmovin.player.core.thumbnail2.ThumbnailLoader;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new Session on every get(), resolving all four handles at that moment, so no two calls
 * share an instance.
 */
public final class SessionFactory implements Factory<Session> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<ThumbnailLoader> sessionRepository;
    private final Provider<DeficiencyService> configProvider;
    private final Provider<NetworkMonitor> networkMonitor;

    public SessionFactory(Provider<ScopeProvider> scopeProvider, Provider<ThumbnailLoader> sessionRepository, Provider<DeficiencyService> configProvider, Provider<NetworkMonitor> networkMonitor) {
        this.scopeProvider = scopeProvider;
        this.sessionRepository = sessionRepository;
        this.configProvider = configProvider;
        this.networkMonitor = networkMonitor;
    }

    @Override
    public Session get() {
        return create(this.scopeProvider.get(), this.sessionRepository.get(), this.configProvider.get(), this.networkMonitor.get());
    }

    /**
     * Only stores the handles; nothing is resolved until get() is called.
     */
    public static SessionFactory create(Provider<ScopeProvider> scopeProvider, Provider<ThumbnailLoader> sessionRepository, Provider<DeficiencyService> configProvider, Provider<NetworkMonitor> networkMonitor) {
        return new SessionFactory(scopeProvider, sessionRepository, configProvider, networkMonitor);
    }

    /**
     * Argument order must match the Session constructor. Parameter names differ from their types,
     * so match by type.
     */
    public static Session create(ScopeProvider scopeProvider, ThumbnailLoader sessionRepository_, DeficiencyService configProvider_, NetworkMonitor networkMonitor) {
        return new Session(scopeProvider, sessionRepository_, configProvider_, networkMonitor);
    }
}
