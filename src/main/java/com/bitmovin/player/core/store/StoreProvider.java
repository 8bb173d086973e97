package com.bitmovin.player.core.store;

import android.content.SharedPreferences;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.factory2.ConfigFactory;
import com.bitmovin.player.core.source.ConfigService;
import com.bitmovin.player.core.source.EventClock;
import com.bitmovin.player.core.source.PostClient;
import com.bitmovin.player.core.state.PlayerStore;

public final class StoreProvider implements pc.b_2<Store> {
    private final wc.a_2<ConfigFactory> cacheProvider;
    private final wc.a_2<EventClock> clockProvider;
    private final wc.a_2<ConfigService> configProvider;
    private final wc.a_2<EventEmitter2> eventProvider;
    private final wc.a_2<SharedPreferences> preferencesProvider;
    private final wc.a_2<ScopeProvider> scopeProvider;
    private final wc.a_2<PlayerStore> sessionProvider;
    private final wc.a_2<PostClient> settingsProvider;

    /**
     * The last parameter, keyProvider, is stored in cacheProvider, and several field names do not
     * match their types, so match by position.
     */
    public StoreProvider(wc.a_2<ScopeProvider> scopeProvider, wc.a_2<PlayerStore> sessionProvider, wc.a_2<EventEmitter2> eventProvider, wc.a_2<EventClock> clockProvider, wc.a_2<ConfigService> configProvider, wc.a_2<SharedPreferences> preferencesProvider, wc.a_2<PostClient> settingsProvider, wc.a_2<ConfigFactory> keyProvider) {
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

    public static StoreProvider create(wc.a_2<ScopeProvider> scopeProvider, wc.a_2<PlayerStore> sessionProvider, wc.a_2<EventEmitter2> eventProvider, wc.a_2<EventClock> clockProvider, wc.a_2<ConfigService> configProvider, wc.a_2<SharedPreferences> preferencesProvider, wc.a_2<PostClient> settingsProvider, wc.a_2<ConfigFactory> keyProvider) {
        return new StoreProvider(scopeProvider, sessionProvider, eventProvider, clockProvider, configProvider, preferencesProvider, settingsProvider, keyProvider);
    }

    /**
     * The argument order must match the Store constructor exactly: scope, player store, emitter,
     * clock, config service, preferences, post client, config factory.
     */
    public static Store newInstance(ScopeProvider scopeProvider, PlayerStore sessionProvider, EventEmitter2 eventProvider, EventClock clockProvider, ConfigService configProvider, SharedPreferences preferencesProvider, PostClient settingsProvider, ConfigFactory keyProvider) {
        return new Store(scopeProvider, sessionProvider, eventProvider, clockProvider, configProvider, preferencesProvider, settingsProvider, keyProvider);
    }
}
