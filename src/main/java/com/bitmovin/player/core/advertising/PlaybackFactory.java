package com.bitmovin.player.core.advertising;

import com.bitmovin.player.core.events.EventEmitter2;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new AdsSession from the event emitter on every get(), so instances are never shared
 * between calls.
 */
public final class PlaybackFactory implements Factory<AdsSession> {
    private final Provider<EventEmitter2> sourceProvider;

    public PlaybackFactory(Provider<EventEmitter2> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public AdsSession get() {
        return create(this.sourceProvider.get());
    }

    public static PlaybackFactory create(Provider<EventEmitter2> sourceProvider) {
        return new PlaybackFactory(sourceProvider);
    }

    public static AdsSession create(EventEmitter2 dataSource_) {
        return new AdsSession(dataSource_);
    }
}
