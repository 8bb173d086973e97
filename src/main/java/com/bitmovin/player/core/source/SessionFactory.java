package com.bitmovin.player.core.source;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.factory.SessionHolder;
import com.bitmovin.player.core.state.PlayerStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a Session from eight providers, which are read only when get() runs.
 */
public final class SessionFactory implements Factory<Session> {
    private final Provider<ScopeProvider> scopeProvider;
    /**
     * nodeRegistry holds the PlayerStore and sessionStore the PlayerEngine. Match fields by type
     * and position, not by name.
     */
    private final Provider<PlayerStore> nodeRegistry;
    private final Provider<PlayerEventSink> eventEmitter;
    private final Provider<ConfigService> configService;
    private final Provider<PlayerEngine> sessionStore;
    private final Provider<SourceProvider> sourceProvider;
    private final Provider<StreamHolder> streamHolder;
    private final Provider<SessionHolder> sessionHolder;

    public SessionFactory(Provider<ScopeProvider> provider, Provider<PlayerStore> provider2, Provider<PlayerEventSink> provider3, Provider<ConfigService> provider4, Provider<PlayerEngine> provider5, Provider<SourceProvider> provider6, Provider<StreamHolder> provider7, Provider<SessionHolder> provider8) {
        this.scopeProvider = provider;
        this.nodeRegistry = provider2;
        this.eventEmitter = provider3;
        this.configService = provider4;
        this.sessionStore = provider5;
        this.sourceProvider = provider6;
        this.streamHolder = provider7;
        this.sessionHolder = provider8;
    }

    @Override
    public Session get() {
        // Every call resolves all eight providers in order and returns a new Session.
        return newInstance(this.scopeProvider.get(), this.nodeRegistry.get(), this.eventEmitter.get(), this.configService.get(), this.sessionStore.get(), this.sourceProvider.get(), this.streamHolder.get(), this.sessionHolder.get());
    }

    public static SessionFactory create(Provider<ScopeProvider> provider, Provider<PlayerStore> provider2, Provider<PlayerEventSink> provider3, Provider<ConfigService> provider4, Provider<PlayerEngine> provider5, Provider<SourceProvider> provider6, Provider<StreamHolder> provider7, Provider<SessionHolder> provider8) {
        return new SessionFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8);
    }

    /**
     * Order must follow Session's constructor. The eight types are distinct, so a swap will not
     * compile.
     */
    public static Session newInstance(ScopeProvider scopeProvider, PlayerStore playerStore, PlayerEventSink playerEventSink, ConfigService configService, PlayerEngine playerEngine, SourceProvider sourceProvider, StreamHolder streamHolder, SessionHolder sessionHolder) {
        return new Session(scopeProvider, playerStore, playerEventSink, configService, playerEngine, sourceProvider, streamHolder, sessionHolder);
    }
}
