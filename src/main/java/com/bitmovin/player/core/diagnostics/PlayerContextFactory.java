package com.bitmovin.player.core.diagnostics;

import android.content.Context;

import com.bitmovin.player.core.events.EventEmitter2;

/**
 * Builds a PlayerContext from the two held fields. Each get() reads both fields again and returns
 * a new PlayerContext, never a shared one.
 */
public final class PlayerContextFactory implements pc.b_2<PlayerContext> {

    private final wc.a_2<Context> contextProvider;
    private final wc.a_2<EventEmitter2> configProvider;

    public PlayerContextFactory(wc.a_2<Context> contextProvider, wc.a_2<EventEmitter2> configProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public PlayerContext get() {
        return newInstance(this.contextProvider.get(), this.configProvider.get());
    }

    public static PlayerContextFactory create(wc.a_2<Context> contextProvider, wc.a_2<EventEmitter2> configProvider) {
        return new PlayerContextFactory(contextProvider, configProvider);
    }

    /**
     * Lets callers that already hold both values build a PlayerContext without a factory.
     */
    public static PlayerContext newInstance(Context context, EventEmitter2 eventEmitter2) {
        return new PlayerContext(context, eventEmitter2);
    }
}
