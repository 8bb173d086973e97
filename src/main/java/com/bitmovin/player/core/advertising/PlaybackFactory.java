package com.bitmovin.player.core.advertising;

import com.bitmovin.player.core.events.EventEmitter2;

import pc.b_2;
import wc.a_2;

/**
 * Builds a new AdsSession from the event emitter on every get(), so instances are never shared
 * between calls.
 */
public final class PlaybackFactory implements b_2<AdsSession> {
    private final a_2<EventEmitter2> sourceProvider;

    public PlaybackFactory(a_2<EventEmitter2> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public AdsSession get() {
        return create(this.sourceProvider.get());
    }

    public static PlaybackFactory create(a_2<EventEmitter2> sourceProvider) {
        return new PlaybackFactory(sourceProvider);
    }

    public static AdsSession create(EventEmitter2 dataSource_) {
        return new AdsSession(dataSource_);
    }
}
