/*
 * Builds AudioTrackSelectionObserver objects from a source id, the source store and an
 * AudioTrackIdStorage. Each get() resolves the three providers afresh and creates a new observer
 * through the static instance-taking create.
 */
package com.bitmovin.player.core.tracks;

import com.bitmovin.player.core.audio.AudioTrackIdStorage;
import com.bitmovin.player.core.state.SourceStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AudioTrackSelectionObserverFactory implements Factory<AudioTrackSelectionObserver> {
    private final Provider<String> sourceId;
    private final Provider<SourceStore> store;
    private final Provider<AudioTrackIdStorage> audioTrackIdStorage;

    public AudioTrackSelectionObserverFactory(Provider<String> sourceId, Provider<SourceStore> store, Provider<AudioTrackIdStorage> audioTrackIdStorage) {
        this.sourceId = sourceId;
        this.store = store;
        this.audioTrackIdStorage = audioTrackIdStorage;
    }

    @Override
    public AudioTrackSelectionObserver get() {
        // Calling get() twice gives two observers, each built from whatever the providers return
        // at that moment.
        return create(sourceId.get(), store.get(), audioTrackIdStorage.get());
    }

    /**
     * Only stores the providers; none of them is called here.
     */
    public static AudioTrackSelectionObserverFactory create(Provider<String> sourceId, Provider<SourceStore> store, Provider<AudioTrackIdStorage> audioTrackIdStorage) {
        return new AudioTrackSelectionObserverFactory(sourceId, store, audioTrackIdStorage);
    }

    public static AudioTrackSelectionObserver create(String sourceId, SourceStore store, AudioTrackIdStorage audioTrackIdStorage) {
        return new AudioTrackSelectionObserver(sourceId, store, audioTrackIdStorage);
    }
}
