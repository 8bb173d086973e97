package com.bitmovin.player.core.service;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.common.AppSettings;
import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.source.ConfigService;
import com.bitmovin.player.core.source.EventClock;
import com.bitmovin.player.core.source.PostClient;

public final class ServiceProvider implements dagger.internal.Factory<Service> {
    private final javax.inject.Provider<ConfigService> cacheProvider;
    private final javax.inject.Provider<EventClock> eventProvider;
    private final javax.inject.Provider<PostClient> keyProvider;
    private final javax.inject.Provider<ScopeProvider> scopeProvider;
    private final javax.inject.Provider<PlayerEventSink> sessionProvider;
    private final javax.inject.Provider<AppSettings> settingsProvider;

    /**
     * Argument order is scope, emitter, clock, config service, settings, post client. Field names
     * do not follow the types, so match by position.
     */
    public ServiceProvider(javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<PlayerEventSink> sessionProvider, javax.inject.Provider<EventClock> eventProvider, javax.inject.Provider<ConfigService> cacheProvider, javax.inject.Provider<AppSettings> settingsProvider, javax.inject.Provider<PostClient> keyProvider) {
        this.scopeProvider = scopeProvider;
        this.sessionProvider = sessionProvider;
        this.eventProvider = eventProvider;
        this.cacheProvider = cacheProvider;
        this.settingsProvider = settingsProvider;
        this.keyProvider = keyProvider;
    }

    @Override
    public Service get() {
        // A new Service is built on every call from freshly fetched dependencies.
        return newInstance(this.scopeProvider.get(), this.sessionProvider.get(), this.eventProvider.get(), this.cacheProvider.get(), this.settingsProvider.get(), this.keyProvider.get());
    }

    public static ServiceProvider create(javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<PlayerEventSink> sessionProvider, javax.inject.Provider<EventClock> eventProvider, javax.inject.Provider<ConfigService> cacheProvider, javax.inject.Provider<AppSettings> settingsProvider, javax.inject.Provider<PostClient> keyProvider) {
        return new ServiceProvider(scopeProvider, sessionProvider, eventProvider, cacheProvider, settingsProvider, keyProvider);
    }

    public static Service newInstance(ScopeProvider scopeProvider, PlayerEventSink sessionProvider, EventClock eventProvider, ConfigService cacheProvider, AppSettings settingsProvider, PostClient keyProvider) {
        return new Service(scopeProvider, sessionProvider, eventProvider, cacheProvider, settingsProvider, keyProvider);
    }
}
