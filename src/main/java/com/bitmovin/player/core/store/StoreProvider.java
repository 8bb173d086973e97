/*
 * Dagger factory for Store with eight dependencies: scope provider, player store, player event
 * sink, event clock, config service, shared preferences, post client and config factory. get()
 * reads each provider at call time and hands the values to newInstance, so each call builds a new
 * Store and nothing is cached here. The fields are declared in a different order from the
 * constructor, but each is assigned by name, so only the parameter order matters to callers.
 */
package com.bitmovin.player.core.store;

import android.content.SharedPreferences;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.factory2.ConfigFactory;
import com.bitmovin.player.core.source.ConfigService;
import com.bitmovin.player.core.source.EventClock;
import com.bitmovin.player.core.source.PostClient;
import com.bitmovin.player.core.state.PlayerStore;

public final class StoreProvider implements dagger.internal.Factory<Store> {
    private final javax.inject.Provider<ConfigFactory> configFactoryProvider;
    private final javax.inject.Provider<EventClock> eventClockProvider;
    private final javax.inject.Provider<ConfigService> configServiceProvider;
    private final javax.inject.Provider<PlayerEventSink> playerEventSinkProvider;
    private final javax.inject.Provider<SharedPreferences> preferencesProvider;
    private final javax.inject.Provider<ScopeProvider> scopeProvider;
    private final javax.inject.Provider<PlayerStore> playerStoreProvider;
    private final javax.inject.Provider<PostClient> postClientProvider;

    /**
     * Callers must pass the providers in this order. create, get() and newInstance all keep it,
     * and it is also the order of the Store constructor.
     */
    public StoreProvider(javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<PlayerStore> playerStoreProvider, javax.inject.Provider<PlayerEventSink> playerEventSinkProvider, javax.inject.Provider<EventClock> eventClockProvider, javax.inject.Provider<ConfigService> configServiceProvider, javax.inject.Provider<SharedPreferences> preferencesProvider, javax.inject.Provider<PostClient> postClientProvider, javax.inject.Provider<ConfigFactory> configFactoryProvider) {
        this.scopeProvider = scopeProvider;
        this.playerStoreProvider = playerStoreProvider;
        this.playerEventSinkProvider = playerEventSinkProvider;
        this.eventClockProvider = eventClockProvider;
        this.configServiceProvider = configServiceProvider;
        this.preferencesProvider = preferencesProvider;
        this.postClientProvider = postClientProvider;
        this.configFactoryProvider = configFactoryProvider;
    }

    @Override
    public Store get() {
        // The values are read in constructor order and passed in that same order to Store.
        return newInstance(this.scopeProvider.get(), this.playerStoreProvider.get(), this.playerEventSinkProvider.get(), this.eventClockProvider.get(), this.configServiceProvider.get(), this.preferencesProvider.get(), this.postClientProvider.get(), this.configFactoryProvider.get());
    }

    /**
     * Static entry point that takes the same providers in the same order as the constructor.
     */
    public static StoreProvider create(javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<PlayerStore> playerStoreProvider, javax.inject.Provider<PlayerEventSink> playerEventSinkProvider, javax.inject.Provider<EventClock> eventClockProvider, javax.inject.Provider<ConfigService> configServiceProvider, javax.inject.Provider<SharedPreferences> preferencesProvider, javax.inject.Provider<PostClient> postClientProvider, javax.inject.Provider<ConfigFactory> configFactoryProvider) {
        return new StoreProvider(scopeProvider, playerStoreProvider, playerEventSinkProvider, eventClockProvider, configServiceProvider, preferencesProvider, postClientProvider, configFactoryProvider);
    }

    /**
     * Builds a Store directly from ready values, skipping the providers.
     */
    public static Store newInstance(ScopeProvider scopeProvider, PlayerStore playerStore, PlayerEventSink playerEventSink, EventClock eventClock, ConfigService configService, SharedPreferences preferences, PostClient postClient, ConfigFactory configFactory) {
        return new Store(scopeProvider, playerStore, playerEventSink, eventClock, configService, preferences, postClient, configFactory);
    }
}
