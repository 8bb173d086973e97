package com.bitmovin.player.core.advertising;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.state.PlayerStore;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new AdsFacade on every get(), resolving the scope provider, store and cache at that
 * moment. The handle-taking create() only stores them.
 */
public final class ControllerFactory implements Factory<AdsFacade> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<PlayerStore> dataSource;
    private final Provider<AdsCache> cache;

    public ControllerFactory(Provider<ScopeProvider> scopeProvider, Provider<PlayerStore> dataSource, Provider<AdsCache> cache) {
        this.scopeProvider = scopeProvider;
        this.dataSource = dataSource;
        this.cache = cache;
    }

    @Override
    public AdsFacade get() {
        return create(this.scopeProvider.get(), this.dataSource.get(), this.cache.get());
    }

    public static ControllerFactory create(Provider<ScopeProvider> scopeProvider, Provider<PlayerStore> dataSource, Provider<AdsCache> cache) {
        return new ControllerFactory(scopeProvider, dataSource, cache);
    }

    public static AdsFacade create(ScopeProvider scopeProvider, PlayerStore dataSource_, AdsCache cache_) {
        return new AdsFacade(scopeProvider, dataSource_, cache_);
    }
}
