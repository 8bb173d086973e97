/*
 * Supplies PlayerContext objects to Dagger. get pulls a Context and a PlayerEventSink from the two
 * injected providers and hands them to newInstance, which builds the PlayerContext, while create
 * only wraps the providers in a factory.
 */
package com.bitmovin.player.core.diagnostics;

import android.content.Context;

import com.bitmovin.player.core.events.PlayerEventSink;

public final class PlayerContextFactory implements dagger.internal.Factory<PlayerContext> {

    private final javax.inject.Provider<Context> contextProvider;
    private final javax.inject.Provider<PlayerEventSink> playerEventSinkProvider;

    public PlayerContextFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<PlayerEventSink> playerEventSinkProvider) {
        this.contextProvider = contextProvider;
        this.playerEventSinkProvider = playerEventSinkProvider;
    }

    /**
     * Each call asks both providers again and returns a separate PlayerContext, so whether two
     * contexts share a sink depends on the providers' own scoping.
     */
    @Override
    public PlayerContext get() {
        return newInstance(this.contextProvider.get(), this.playerEventSinkProvider.get());
    }

    public static PlayerContextFactory create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<PlayerEventSink> playerEventSinkProvider) {
        return new PlayerContextFactory(contextProvider, playerEventSinkProvider);
    }

    /**
     * Static, so a PlayerContext can be built from the two dependencies directly, with no factory
     * or providers.
     */
    public static PlayerContext newInstance(Context context, PlayerEventSink playerEventSink) {
        return new PlayerContext(context, playerEventSink);
    }
}
