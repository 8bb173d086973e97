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
    private final javax.inject.Provider<ConfigFactory> cacheProvider;
    private final javax.inject.Provider<EventClock> clockProvider;
    private final javax.inject.Provider<ConfigService> configProvider;
    private final javax.inject.Provider<PlayerEventSink> eventProvider;
    private final javax.inject.Provider<SharedPreferences> preferencesProvider;
    private final javax.inject.Provider<ScopeProvider> scopeProvider;
    private final javax.inject.Provider<PlayerStore> sessionProvider;
    private final javax.inject.Provider<PostClient> settingsProvider;

    /**
     * The last parameter, keyProvider, is stored in cacheProvider, and several field names do not
     * match their types, so match by position.
     */
    public StoreProvider(javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<PlayerStore> sessionProvider, javax.inject.Provider<PlayerEventSink> eventProvider, javax.inject.Provider<EventClock> clockProvider, javax.inject.Provider<ConfigService> configProvider, javax.inject.Provider<SharedPreferences> preferencesProvider, javax.inject.Provider<PostClient> settingsProvider, javax.inject.Provider<ConfigFactory> keyProvider) {
        this.scopeProvider = scopeProvider;
        this.sessionProvider = sessionProvider;
        this.eventProvider = eventProvider;
        this.clockProvider = clockProvider;
        this.configProvider = configProvider;
        this.preferencesProvider = preferencesProvider;
        this.settingsProvider = settingsProvider;
        this.cacheProvider = keyProvider;
    }

    @Override
    public Store get() {
        // Dependencies are pulled fresh on each call and passed in constructor order, so every
        // get() returns a new Store.
        return newInstance(this.scopeProvider.get(), this.sessionProvider.get(), this.eventProvider.get(), this.clockProvider.get(), this.configProvider.get(), this.preferencesProvider.get(), this.settingsProvider.get(), this.cacheProvider.get());
    }

    public static StoreProvider create(javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<PlayerStore> sessionProvider, javax.inject.Provider<PlayerEventSink> eventProvider, javax.inject.Provider<EventClock> clockProvider, javax.inject.Provider<ConfigService> configProvider, javax.inject.Provider<SharedPreferences> preferencesProvider, javax.inject.Provider<PostClient> settingsProvider, javax.inject.Provider<ConfigFactory> keyProvider) {
        return new StoreProvider(scopeProvider, sessionProvider, eventProvider, clockProvider, configProvider, preferencesProvider, settingsProvider, keyProvider);
    }

    /**
     * The argument order must match the Store constructor exactly: scope, player store, emitter,
     * clock, config service, preferences, post client, config factory.
     */
    public static Store newInstance(ScopeProvider scopeProvider, PlayerStore sessionProvider, PlayerEventSink eventProvider, EventClock clockProvider, ConfigService configProvider, SharedPreferences preferencesProvider, PostClient settingsProvider, ConfigFactory keyProvider) {
        return new Store(scopeProvider, sessionProvider, eventProvider, clockProvider, configProvider, preferencesProvider, settingsProvider, keyProvider);
    }
}
