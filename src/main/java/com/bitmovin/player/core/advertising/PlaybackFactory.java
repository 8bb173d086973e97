package com.bitmovin.player.core.advertising;

import com.bitmovin.player.core.events.PlayerEventSink;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new AdsSession from the event emitter on every get(), so instances are never shared
 * between calls.
 */
public final class PlaybackFactory implements Factory<AdsSession> {
    private final Provider<PlayerEventSink> sourceProvider;

    public PlaybackFactory(Provider<PlayerEventSink> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public AdsSession get() {
        return create(this.sourceProvider.get());
    }

    public static PlaybackFactory create(Provider<PlayerEventSink> sourceProvider) {
        return new PlaybackFactory(sourceProvider);
    }

    public static AdsSession create(PlayerEventSink dataSource_) {
        return new AdsSession(dataSource_);
    }
}
