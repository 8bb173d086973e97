/*
 * Dagger factory for AdsFacade. It keeps providers for the scope provider, player store and ads
 * cache. get() resolves all three and builds the facade through the instance-taking create. The
 * provider-taking create builds the factory itself.
 */
package com.bitmovin.player.core.advertising;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.state.PlayerStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ControllerFactory implements Factory<AdsFacade> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<PlayerStore> playerStore;
    private final Provider<AdsCache> cache;

    public ControllerFactory(Provider<ScopeProvider> scopeProvider, Provider<PlayerStore> playerStore, Provider<AdsCache> cache) {
        this.scopeProvider = scopeProvider;
        this.playerStore = playerStore;
        this.cache = cache;
    }

    @Override
    public AdsFacade get() {
        return create(this.scopeProvider.get(), this.playerStore.get(), this.cache.get());
    }

    public static ControllerFactory create(Provider<ScopeProvider> scopeProvider, Provider<PlayerStore> playerStore, Provider<AdsCache> cache) {
        return new ControllerFactory(scopeProvider, playerStore, cache);
    }

    public static AdsFacade create(ScopeProvider scopeProvider, PlayerStore playerStore_, AdsCache cache_) {
        return new AdsFacade(scopeProvider, playerStore_, cache_);
    }
}
