package com.bitmovin.player.core.tracks;

import com.bitmovin.player.core.audio.AudioTrackIdStorage;
import com.bitmovin.player.core.state.PlayerStateStore2;

import pc.b_2;
import wc.a_2;

/**
 * Builds an AudioTrackSelectionObserver for one source, wired to the store and to
 * AudioTrackIdStorage.
 */
public final class QualityTrackFactory implements b_2<AudioTrackSelectionObserver> {
    private final a_2<String> sourceId;
    private final a_2<PlayerStateStore2> store;
    private final a_2<AudioTrackIdStorage> audioTrackIdStorage;

    public QualityTrackFactory(a_2<String> sourceId, a_2<PlayerStateStore2> store, a_2<AudioTrackIdStorage> audioTrackIdStorage) {
        this.sourceId = sourceId;
        this.store = store;
        this.audioTrackIdStorage = audioTrackIdStorage;
    }

    /**
     * Resolves the three dependencies on each call and builds a new observer.
     */
    @Override
    public AudioTrackSelectionObserver get() {
        return create(sourceId.get(), store.get(), audioTrackIdStorage.get());
    }

    public static QualityTrackFactory create(a_2<String> sourceId, a_2<PlayerStateStore2> store, a_2<AudioTrackIdStorage> audioTrackIdStorage) {
        return new QualityTrackFactory(sourceId, store, audioTrackIdStorage);
    }

    /**
     * Arguments are forwarded in the observer constructor's order.
     */
    public static AudioTrackSelectionObserver create(String sourceId, PlayerStateStore2 store, AudioTrackIdStorage audioTrackIdStorage) {
        return new AudioTrackSelectionObserver(sourceId, store, audioTrackIdStorage);
    }
}
