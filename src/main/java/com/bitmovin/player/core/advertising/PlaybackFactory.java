package com.bitmovin.player.core.advertising;

import com.bitmovin.player.core.events.EventEmitter2;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new AdsSession from the event emitter on every get(), so instances are never shared
 * between calls.
 */
public final class PlaybackFactory implements Factory<AdsSession> {
    private final Provider<EventEmitter2> eventEmitter;

    public PlaybackFactory(Provider<EventEmitter2> eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    @Override
    public AdsSession get() {
        return create(this.eventEmitter.get());
    }

    public static PlaybackFactory create(Provider<EventEmitter2> eventEmitter) {
        return new PlaybackFactory(eventEmitter);
    }

    public static AdsSession create(EventEmitter2 eventEmitter_) {
        return new AdsSession(eventEmitter_);
    }
}
