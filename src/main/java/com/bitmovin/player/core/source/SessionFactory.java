/*
 * Builds Session objects from eight dependencies: the scope, player store, event sink, config
 * service, player engine, source provider, stream holder and session holder. The constructor and
 * create keep them as providers, and get() resolves the eight in field order and passes them to
 * newInstance. newInstance calls the Session constructor with the same order, so no argument is
 * reordered on the way.
 */
package com.bitmovin.player.core.source;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.factory.SessionHolder;
import com.bitmovin.player.core.state.PlayerStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The produced type is Session. Each get() call creates a separate instance, but whether the
 * dependencies inside it are shared depends only on the providers.
 */
public final class SessionFactory implements Factory<Session> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<PlayerStore> playerStore;
    private final Provider<PlayerEventSink> eventEmitter;
    private final Provider<ConfigService> configService;
    private final Provider<PlayerEngine> playerEngine;
    private final Provider<SourceProvider> sourceProvider;
    /**
     * The stream holder and the session holder are the last two dependencies, and the
     * SessionHolder type comes from the core factory package.
     */
    private final Provider<StreamHolder> streamHolder;
    private final Provider<SessionHolder> sessionHolder;

    /**
     * Only stores the eight providers. Any failure in resolving a dependency shows up in get(),
     * not here.
     */
    public SessionFactory(Provider<ScopeProvider> scopeProvider, Provider<PlayerStore> playerStore, Provider<PlayerEventSink> eventEmitter, Provider<ConfigService> configService, Provider<PlayerEngine> playerEngine, Provider<SourceProvider> sourceProvider, Provider<StreamHolder> streamHolder, Provider<SessionHolder> sessionHolder) {
        this.scopeProvider = scopeProvider;
        this.playerStore = playerStore;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.playerEngine = playerEngine;
        this.sourceProvider = sourceProvider;
        this.streamHolder = streamHolder;
        this.sessionHolder = sessionHolder;
    }

    @Override
    public Session get() {
        // The eight providers are evaluated in argument order before the constructor runs. If one
        // throws, no Session is created and the later providers are not read.
        return newInstance(this.scopeProvider.get(), this.playerStore.get(), this.eventEmitter.get(), this.configService.get(), this.playerEngine.get(), this.sourceProvider.get(), this.streamHolder.get(), this.sessionHolder.get());
    }

    public static SessionFactory create(Provider<ScopeProvider> scopeProvider, Provider<PlayerStore> playerStore, Provider<PlayerEventSink> eventEmitter, Provider<ConfigService> configService, Provider<PlayerEngine> playerEngine, Provider<SourceProvider> sourceProvider, Provider<StreamHolder> streamHolder, Provider<SessionHolder> sessionHolder) {
        return new SessionFactory(scopeProvider, playerStore, eventEmitter, configService, playerEngine, sourceProvider, streamHolder, sessionHolder);
    }

    /**
     * Direct construction from resolved values, with the parameter order identical to the Session
     * constructor.
     */
    public static Session newInstance(ScopeProvider scopeProvider, PlayerStore playerStore, PlayerEventSink eventEmitter, ConfigService configService, PlayerEngine playerEngine, SourceProvider sourceProvider, StreamHolder streamHolder, SessionHolder sessionHolder) {
        return new Session(scopeProvider, playerStore, eventEmitter, configService, playerEngine, sourceProvider, streamHolder, sessionHolder);
    }
}
