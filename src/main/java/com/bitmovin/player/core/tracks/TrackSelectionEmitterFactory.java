/*
 * Builds TrackSelectionEmitter objects for dependency injection from seven inputs: the source id,
 * the source store, translators for video qualities and subtitle tracks, an audio track mapper,
 * the codec-aware track selector and the PlayerEngine. The constructor only keeps the providers;
 * get() resolves all seven on each call and forwards the values in order to the instance-taking
 * create, which calls the TrackSelectionEmitter constructor. A new emitter comes back from every
 * get().
 */
package com.bitmovin.player.core.tracks;

import com.bitmovin.player.core.audio.AudioTrackMapper;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.state.SourceStore;
import com.bitmovin.player.core.subtitle2.SubtitleTrackTranslator;
import com.bitmovin.player.core.trackselection.CodecAwareTrackSelector;
import com.bitmovin.player.core.videoquality.VideoQualityTranslator;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TrackSelectionEmitterFactory implements Factory<TrackSelectionEmitter> {
    private final Provider<String> sourceId;
    private final Provider<SourceStore> store;
    private final Provider<VideoQualityTranslator> videoQualityTranslator;
    private final Provider<SubtitleTrackTranslator> subtitleTrackTranslator;
    private final Provider<AudioTrackMapper> audioTrackMapper;
    /**
     * PlayerEngineFactory feeds the same selector type into the player; whether both receive one
     * object depends on the bindings behind the two providers.
     */
    private final Provider<CodecAwareTrackSelector> trackSelector;
    /**
     * Typed as the PlayerEngine interface, so any implementation of it can be supplied.
     */
    private final Provider<PlayerEngine> playerEngine;

    public TrackSelectionEmitterFactory(Provider<String> sourceId,
                            Provider<SourceStore> store,
                            Provider<VideoQualityTranslator> videoQualityTranslator,
                            Provider<SubtitleTrackTranslator> subtitleTrackTranslator,
                            Provider<AudioTrackMapper> audioTrackMapper,
                            Provider<CodecAwareTrackSelector> trackSelector,
                            Provider<PlayerEngine> playerEngine) {
        this.sourceId = sourceId;
        this.store = store;
        this.videoQualityTranslator = videoQualityTranslator;
        this.subtitleTrackTranslator = subtitleTrackTranslator;
        this.audioTrackMapper = audioTrackMapper;
        this.trackSelector = trackSelector;
        this.playerEngine = playerEngine;
    }

    @Override
    public TrackSelectionEmitter get() {
        // Resolution happens here and not in the constructor, so a provider that throws does so
        // only when an emitter is requested.
        return create(sourceId.get(), store.get(), videoQualityTranslator.get(), subtitleTrackTranslator.get(), audioTrackMapper.get(), trackSelector.get(), playerEngine.get());
    }

    /**
     * Provider-taking overload that returns the factory; the overload below returns the emitter
     * itself.
     */
    public static TrackSelectionEmitterFactory create(Provider<String> sourceId,
                                          Provider<SourceStore> store,
                                          Provider<VideoQualityTranslator> videoQualityTranslator,
                                          Provider<SubtitleTrackTranslator> subtitleTrackTranslator,
                                          Provider<AudioTrackMapper> audioTrackMapper,
                                          Provider<CodecAwareTrackSelector> trackSelector,
                                          Provider<PlayerEngine> playerEngine) {
        return new TrackSelectionEmitterFactory(sourceId, store, videoQualityTranslator, subtitleTrackTranslator, audioTrackMapper, trackSelector, playerEngine);
    }

    /**
     * Forwards its arguments unchanged and in order to the TrackSelectionEmitter constructor.
     */
    public static TrackSelectionEmitter create(String sourceId,
                                               SourceStore store,
                                               VideoQualityTranslator videoQualityTranslator,
                                               SubtitleTrackTranslator subtitleTrackTranslator,
                                               AudioTrackMapper audioTrackMapper,
                                               CodecAwareTrackSelector trackSelector,
                                               PlayerEngine playerEngine) {
        return new TrackSelectionEmitter(sourceId, store, videoQualityTranslator, subtitleTrackTranslator, audioTrackMapper, trackSelector, playerEngine);
    }
}
