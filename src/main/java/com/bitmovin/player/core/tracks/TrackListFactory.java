package com.bitmovin.player.core.tracks;

import com.bitmovin.player.core.audio.AudioTrackMapper;
import com.bitmovin.player.core.exoplayer.PlayerEngine;
import com.bitmovin.player.core.state.PlayerStateStore2;
import com.bitmovin.player.core.subtitle2.SubtitleTrackTranslator;
import com.bitmovin.player.core.trackselection.CodecAwareTrackSelector;
import com.bitmovin.player.core.videoquality.VideoQualityTranslator;

import pc.b_2;
import wc.a_2;

/**
 * Builds a TrackSelectionEmitter from the source id, the state store, the video, subtitle and
 * audio translators, the codec-aware selector and the player engine.
 */
public final class TrackListFactory implements b_2<TrackSelectionEmitter> {
    private final a_2<String> sourceId;
    private final a_2<PlayerStateStore2> store;
    private final a_2<VideoQualityTranslator> videoQualityTranslator;
    private final a_2<SubtitleTrackTranslator> subtitleTrackTranslator;
    private final a_2<AudioTrackMapper> audioTrackMapper;
    private final a_2<CodecAwareTrackSelector> trackSelector;
    private final a_2<PlayerEngine> playerEngine;

    /**
     * The same seven parameters appear in this order in both create overloads and in the emitter
     * constructor. Reorder all of them together or none.
     */
    public TrackListFactory(a_2<String> sourceId,
                            a_2<PlayerStateStore2> store,
                            a_2<VideoQualityTranslator> videoQualityTranslator,
                            a_2<SubtitleTrackTranslator> subtitleTrackTranslator,
                            a_2<AudioTrackMapper> audioTrackMapper,
                            a_2<CodecAwareTrackSelector> trackSelector,
                            a_2<PlayerEngine> playerEngine) {
        this.sourceId = sourceId;
        this.store = store;
        this.videoQualityTranslator = videoQualityTranslator;
        this.subtitleTrackTranslator = subtitleTrackTranslator;
        this.audioTrackMapper = audioTrackMapper;
        this.trackSelector = trackSelector;
        this.playerEngine = playerEngine;
    }

    /**
     * Resolves all seven dependencies on every call and returns a new emitter each time.
     */
    @Override
    public TrackSelectionEmitter get() {
        return create(sourceId.get(), store.get(), videoQualityTranslator.get(), subtitleTrackTranslator.get(), audioTrackMapper.get(), trackSelector.get(), playerEngine.get());
    }

    public static TrackListFactory create(a_2<String> sourceId,
                                          a_2<PlayerStateStore2> store,
                                          a_2<VideoQualityTranslator> videoQualityTranslator,
                                          a_2<SubtitleTrackTranslator> subtitleTrackTranslator,
                                          a_2<AudioTrackMapper> audioTrackMapper,
                                          a_2<CodecAwareTrackSelector> trackSelector,
                                          a_2<PlayerEngine> playerEngine) {
        return new TrackListFactory(sourceId, store, videoQualityTranslator, subtitleTrackTranslator, audioTrackMapper, trackSelector, playerEngine);
    }

    /**
     * Takes already-resolved instances and builds the emitter. The overload above takes wrapped
     * dependencies and returns the factory.
     */
    public static TrackSelectionEmitter create(String sourceId,
                                               PlayerStateStore2 store,
                                               VideoQualityTranslator videoQualityTranslator,
                                               SubtitleTrackTranslator subtitleTrackTranslator,
                                               AudioTrackMapper audioTrackMapper,
                                               CodecAwareTrackSelector trackSelector,
                                               PlayerEngine playerEngine) {
        return new TrackSelectionEmitter(sourceId, store, videoQualityTranslator, subtitleTrackTranslator, audioTrackMapper, trackSelector, playerEngine);
    }
}
