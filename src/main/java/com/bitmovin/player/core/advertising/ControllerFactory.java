package com.bitmovin.player.core.advertising;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.state.PlayerStore;

import pc.b_2;
import wc.a_2;

/**
 * Builds a new AdsFacade on every get(), resolving the scope provider, store and cache at that
 * moment. The handle-taking create() only stores them.
 */
public final class ControllerFactory implements b_2<AdsFacade> {
    private final a_2<ScopeProvider> scopeProvider;
    private final a_2<PlayerStore> dataSource;
    private final a_2<AdsCache> cache;

    public ControllerFactory(a_2<ScopeProvider> scopeProvider, a_2<PlayerStore> dataSource, a_2<AdsCache> cache) {
        this.scopeProvider = scopeProvider;
        this.dataSource = dataSource;
        this.cache = cache;
    }

    @Override
    public AdsFacade get() {
        return create(this.scopeProvider.get(), this.dataSource.get(), this.cache.get());
    }

    public static ControllerFactory create(a_2<ScopeProvider> scopeProvider, a_2<PlayerStore> dataSource, a_2<AdsCache> cache) {
        return new ControllerFactory(scopeProvider, dataSource, cache);
    }

    public static AdsFacade create(ScopeProvider scopeProvider, PlayerStore dataSource_, AdsCache cache_) {
        return new AdsFacade(scopeProvider, dataSource_, cache_);
    }
}
