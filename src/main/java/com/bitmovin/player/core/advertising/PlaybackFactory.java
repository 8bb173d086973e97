/*
 * Dagger factory for AdsSession, whose only dependency is the PlayerEventSink. get() resolves the
 * provider and builds the session through the instance-taking create.
 */
package com.bitmovin.player.core.advertising;

import com.bitmovin.player.core.events.PlayerEventSink;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PlaybackFactory implements Factory<AdsSession> {
    private final Provider<PlayerEventSink> eventEmitter;

    public PlaybackFactory(Provider<PlayerEventSink> eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    @Override
    public AdsSession get() {
        return create(this.eventEmitter.get());
    }

    public static PlaybackFactory create(Provider<PlayerEventSink> eventEmitter) {
        return new PlaybackFactory(eventEmitter);
    }

    public static AdsSession create(PlayerEventSink eventEmitter_) {
        return new AdsSession(eventEmitter_);
    }
}
