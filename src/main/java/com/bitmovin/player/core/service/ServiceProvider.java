package com.bitmovin.player.core.service;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.common.AppSettings;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.source.ConfigService;
import com.bitmovin.player.core.source.EventClock;
import com.bitmovin.player.core.source.PostClient;

public final class ServiceProvider implements pc.b_2<Service> {
    private final wc.a_2<ConfigService> cacheProvider;
    private final wc.a_2<EventClock> eventProvider;
    private final wc.a_2<PostClient> keyProvider;
    private final wc.a_2<ScopeProvider> scopeProvider;
    private final wc.a_2<EventEmitter2> sessionProvider;
    private final wc.a_2<AppSettings> settingsProvider;

    /**
     * Argument order is scope, emitter, clock, config service, settings, post client. Field names
     * do not follow the types, so match by position.
     */
    public ServiceProvider(wc.a_2<ScopeProvider> scopeProvider, wc.a_2<EventEmitter2> sessionProvider, wc.a_2<EventClock> eventProvider, wc.a_2<ConfigService> cacheProvider, wc.a_2<AppSettings> settingsProvider, wc.a_2<PostClient> keyProvider) {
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

    public static ServiceProvider create(wc.a_2<ScopeProvider> scopeProvider, wc.a_2<EventEmitter2> sessionProvider, wc.a_2<EventClock> eventProvider, wc.a_2<ConfigService> cacheProvider, wc.a_2<AppSettings> settingsProvider, wc.a_2<PostClient> keyProvider) {
        return new ServiceProvider(scopeProvider, sessionProvider, eventProvider, cacheProvider, settingsProvider, keyProvider);
    }

    public static Service newInstance(ScopeProvider scopeProvider, EventEmitter2 sessionProvider, EventClock eventProvider, ConfigService cacheProvider, AppSettings settingsProvider, PostClient keyProvider) {
        return new Service(scopeProvider, sessionProvider, eventProvider, cacheProvider, settingsProvider, keyProvider);
    }
}
