/*
 * Dagger factory for Service with six dependencies: scope provider, player event sink, event
 * clock, config service, app settings and post client. get() reads each provider at call time and
 * hands the values to newInstance, so each call builds a new Service and nothing is cached here.
 */
package com.bitmovin.player.core.service;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.common.AppSettings;
import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.source.ConfigService;
import com.bitmovin.player.core.source.EventClock;
import com.bitmovin.player.core.source.PostClient;

public final class ServiceProvider implements dagger.internal.Factory<Service> {
    /**
     * The fields are declared in a different order from the constructor parameters. Assignment is
     * by name, so this order has no effect.
     */
    private final javax.inject.Provider<ConfigService> configServiceProvider;
    private final javax.inject.Provider<EventClock> eventClockProvider;
    private final javax.inject.Provider<PostClient> postClientProvider;
    private final javax.inject.Provider<ScopeProvider> scopeProvider;
    private final javax.inject.Provider<PlayerEventSink> playerEventSinkProvider;
    private final javax.inject.Provider<AppSettings> appSettingsProvider;

    /**
     * Argument order is scope, emitter, clock, config service, settings, post client.
     */
    public ServiceProvider(javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<PlayerEventSink> playerEventSinkProvider, javax.inject.Provider<EventClock> eventClockProvider, javax.inject.Provider<ConfigService> configServiceProvider, javax.inject.Provider<AppSettings> appSettingsProvider, javax.inject.Provider<PostClient> postClientProvider) {
        this.scopeProvider = scopeProvider;
        this.playerEventSinkProvider = playerEventSinkProvider;
        this.eventClockProvider = eventClockProvider;
        this.configServiceProvider = configServiceProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.postClientProvider = postClientProvider;
    }

    @Override
    public Service get() {
        // The values are read in constructor order and passed in that same order to Service.
        return newInstance(this.scopeProvider.get(), this.playerEventSinkProvider.get(), this.eventClockProvider.get(), this.configServiceProvider.get(), this.appSettingsProvider.get(), this.postClientProvider.get());
    }

    /**
     * Static entry point that takes the providers in the same order as the constructor.
     */
    public static ServiceProvider create(javax.inject.Provider<ScopeProvider> scopeProvider, javax.inject.Provider<PlayerEventSink> playerEventSinkProvider, javax.inject.Provider<EventClock> eventClockProvider, javax.inject.Provider<ConfigService> configServiceProvider, javax.inject.Provider<AppSettings> appSettingsProvider, javax.inject.Provider<PostClient> postClientProvider) {
        return new ServiceProvider(scopeProvider, playerEventSinkProvider, eventClockProvider, configServiceProvider, appSettingsProvider, postClientProvider);
    }

    /**
     * Builds a Service directly from ready values, skipping the providers.
     */
    public static Service newInstance(ScopeProvider scopeProvider, PlayerEventSink playerEventSink, EventClock eventClock, ConfigService configService, AppSettings appSettings, PostClient postClient) {
        return new Service(scopeProvider, playerEventSink, eventClock, configService, appSettings, postClient);
    }
}
