/*
 * Extends the library's DefaultTrackSelector so that each selection pass can use per-source
 * parameters and attach index selectors to adaptive selections. selectTracks looks up the source
 * id of the media period and lets an optional TrackParametersModifier reshape the parameters. It
 * swaps those into the inherited parameters field under the lock for the super call, then restores
 * them. Afterwards each CustomAdaptiveTrackSelection on an audio or video renderer receives the
 * matching TrackIndexSelector. Codec priority maps keyed by string are held for subclasses through
 * protected getters.
 */
package com.bitmovin.player.core.trackselection;

import android.util.Pair;

import com.bitmovin.android.exoplayer2.C;
import com.bitmovin.android.exoplayer2.ExoPlaybackException;
import com.bitmovin.android.exoplayer2.Format;
import com.bitmovin.android.exoplayer2.RendererConfiguration;
import com.bitmovin.android.exoplayer2.Timeline;
import com.bitmovin.android.exoplayer2.source.MediaSource;
import com.bitmovin.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection;
import com.bitmovin.android.exoplayer2.trackselection.MappingTrackSelector;
import com.bitmovin.player.core.exoplayer.ExoPlayerTimelineKt;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CodecAwareTrackSelector extends DefaultTrackSelector {
    private Map<String, List<String>> audioCodecPriorities;
    private CustomAdaptiveTrackSelection.TrackIndexSelector audioIndexSelector;
    private TrackParametersModifier parametersModifier;
    private UnsupportedTrackListener unsupportedTrackListener;
    private CustomAdaptiveTrackSelection.TrackIndexSelector videoIndexSelector;
    private Map<String, List<String>> videoCodecPriorities;

    /**
     * Reached through onTrackNotSupportedForAdaptation with a string and the Format that could not
     * be used.
     */
    public interface UnsupportedTrackListener {
        void onTrackNotSupported(String str, Format format);
    }

    /**
     * Starts from the context-free default parameters, and the given factory builds the
     * ExoTrackSelection for each renderer.
     */
    public CodecAwareTrackSelector(ExoTrackSelection.Factory trackSelectionFactory) {
        super(DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT, trackSelectionFactory);
    }

    /**
     * Re-runs selection through the library's invalidation path, so the next selectTracks picks up
     * the current modifier and selectors.
     */
    public void refreshSelection() {
        super.invalidate();
    }

    public void setVideoCodecPriorities(Map<String, List<String>> map) {
        this.videoCodecPriorities = map;
    }

    /**
     * Writes into the map given to setVideoCodecPriorities, so that map must already be set and
     * mutable. The caller's map is held by reference, so the caller sees these changes.
     */
    public void addVideoCodecPriorities(String key, List<String> list) {
        this.videoCodecPriorities.put(key, list);
    }

    public void removeVideoCodecPriorities(String key) {
        this.videoCodecPriorities.remove(key);
    }

    public void setParametersModifier(TrackParametersModifier trackParametersModifier) {
        this.parametersModifier = trackParametersModifier;
    }

    public void setAudioCodecPriorities(Map<String, List<String>> map) {
        this.audioCodecPriorities = map;
    }

    /**
     * Same rule as for video: setAudioCodecPriorities must have supplied a mutable map first.
     */
    public void addAudioCodecPriorities(String key, List<String> list) {
        this.audioCodecPriorities.put(key, list);
    }

    public void removeAudioCodecPriorities(String key) {
        this.audioCodecPriorities.remove(key);
    }

    /**
     * A key with no entry yields an empty list instead of null, so callers can iterate the result
     * without a check.
     */
    protected List<String> getVideoCodecPriorities(String key) {
        List<String> list = this.videoCodecPriorities.get(key);
        return list == null ? Collections.emptyList() : list;
    }

    protected List<String> getAudioCodecPriorities(String key) {
        List<String> list = this.audioCodecPriorities.get(key);
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * Returns the selector's own parameters when the period maps to no source id or no modifier is
     * set. Otherwise the modifier receives the base parameters with the source id, period and
     * mapped tracks.
     */
    protected DefaultTrackSelector.Parameters getParameters(MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline, MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
        DefaultTrackSelector.Parameters parameters = super.getParameters();
        String sourceIdForMediaPeriod = ExoPlayerTimelineKt.getSourceIdForMediaPeriod(timeline, mediaPeriodId);
        if (sourceIdForMediaPeriod == null) {
            return parameters;
        }
        TrackParametersModifier trackParametersModifier = this.parametersModifier;
        return trackParametersModifier == null ? parameters : trackParametersModifier.modifyParameters(parameters, sourceIdForMediaPeriod, mediaPeriodId, mappedTrackInfo);
    }

    protected void onTrackNotSupportedForAdaptation(String str, Format format) {
        UnsupportedTrackListener listener = this.unsupportedTrackListener;
        if (listener != null) {
            listener.onTrackNotSupported(str, format);
        }
    }

    /**
     * True only for an emsg track whose id, minus ':emsg', matches neither given id. For example,
     * 'v1:emsg' with firstId 'v1' gives false, and with 'a1' and 'a2' gives true. Non-emsg formats
     * give false.
     */
    protected boolean shouldExcludeOtherTrack(Format format, String firstId, String secondId) {
        String strippedId = stripEmsgSuffix(format);
        return strippedId != null && !strippedId.equals(firstId) && !strippedId.equals(secondId);
    }

    @Override // com.bitmovin.android.exoplayer2.trackselection.DefaultTrackSelector
    protected Pair<RendererConfiguration[], ExoTrackSelection[]> selectTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) throws ExoPlaybackException {
        // The library's entry point passes false, so its passes get index selectors attached.
        return selectTracks(mappedTrackInfo, rendererFormatSupports, rendererMixedMimeTypeAdaptationSupports, mediaPeriodId, timeline, false);
    }

    protected Pair<RendererConfiguration[], ExoTrackSelection[]> selectTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline, Boolean withoutIndexSelectors) throws ExoPlaybackException {
        Pair<RendererConfiguration[], ExoTrackSelection[]> selection;
        // 2.19.1 selects with its parameters field: this pass uses the period's parameters instead.
        synchronized (lock) {
            // Swap and super call share the lock so no other pass reads or replaces the period
            // parameters midway. The finally block restores the base parameters even if selection
            // throws, or later passes would inherit this period's values.
            DefaultTrackSelector.Parameters baseParameters = parameters;
            parameters = getParameters(mediaPeriodId, timeline, mappedTrackInfo);
            try {
                selection = super.selectTracks(mappedTrackInfo, rendererFormatSupports, rendererMixedMimeTypeAdaptationSupports, mediaPeriodId, timeline);
            } finally {
                parameters = baseParameters;
            }
        }
        // When withoutIndexSelectors is true, no index selectors are attached to this pass's selections.
        if (withoutIndexSelectors.booleanValue()) {
            return selection;
        }
        // Entry i of the selection array belongs to renderer i, which is why getRendererType(i)
        // decides the selector. Null entries fail the instanceof test and are skipped.
        for (int i = 0; i < selection.second.length; i++) {
            ExoTrackSelection trackSelection = selection.second[i];
            if (trackSelection instanceof CustomAdaptiveTrackSelection) {
                int rendererType = mappedTrackInfo.getRendererType(i);
                // An audio renderer gets the audio selector and a video renderer the video selector.
                // Any other renderer leaves the selection unchanged.
                if (rendererType != C.TRACK_TYPE_AUDIO) {
                    if (rendererType == C.TRACK_TYPE_VIDEO) {
                        ((CustomAdaptiveTrackSelection) trackSelection).setIndexSelector(this.videoIndexSelector);
                    }
                } else {
                    ((CustomAdaptiveTrackSelection) trackSelection).setIndexSelector(this.audioIndexSelector);
                }
            }
        }
        return selection;
    }

    /**
     * Returns the id without its 5-character ':emsg' suffix, so 'v1:emsg' gives 'v1'. It returns
     * null when the MIME type is not application/x-emsg or the id is null or lacks that suffix.
     */
    private static String stripEmsgSuffix(Format format) {
        String id;
        if (!"application/x-emsg".equals(format.sampleMimeType) || (id = format.id) == null || !id.endsWith(":emsg")) {
            return null;
        }
        String formatId = format.id;
        return formatId.substring(0, formatId.length() - 5);
    }

    /**
     * Takes effect at the next selection pass, because selections already made keep the selector
     * they were given then.
     */
    public void setVideoIndexSelector(CustomAdaptiveTrackSelection.TrackIndexSelector trackIndexSelector) {
        this.videoIndexSelector = trackIndexSelector;
    }

    public void setUnsupportedTrackListener(UnsupportedTrackListener listener) {
        this.unsupportedTrackListener = listener;
    }
}
