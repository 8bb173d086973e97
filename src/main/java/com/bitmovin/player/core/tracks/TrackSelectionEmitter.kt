/*
 * Reacts to a period's new track groups by running the codec-aware track selector against the
 * engine's renderers and publishing the outcome into the SourceStore. onTrackChanged feeds one
 * selector result to three emitters in turn: video qualities, audio tracks with their qualities,
 * and subtitle tracks. Each emitter dispatches its own actions. The video and audio emitters cast
 * the result's info to MappedTrackInfo, so they rely on the selector producing that type.
 */
package com.bitmovin.player.core.tracks

import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.Tracks
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.source.TrackGroupArray
import com.bitmovin.android.exoplayer2.trackselection.MappingTrackSelector
import com.bitmovin.android.exoplayer2.trackselection.TrackSelectorResult
import com.bitmovin.player.core.audio.AudioTrackMapper
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.loader.CombinedPeriodId
import com.bitmovin.player.core.state.SourceAction
import com.bitmovin.player.core.state.SourceStore
import com.bitmovin.player.core.subtitle2.SubtitleTrackTranslator
import com.bitmovin.player.core.trackselection.CodecAwareTrackSelector
import com.bitmovin.player.core.videoquality.VideoQualityTranslator

internal class TrackSelectionEmitter(
    private val sourceId: String,
    private val sourceStore: SourceStore,
    private val videoQualityTranslator: VideoQualityTranslator,
    private val subtitleTrackTranslator: SubtitleTrackTranslator,
    private val audioTrackMapper: AudioTrackMapper,
    private val trackSelector: CodecAwareTrackSelector,
    private val exoPlayer: PlayerEngine,
) : TrackChangeListener {

    override fun onTrackChanged(periodId: CombinedPeriodId, trackGroupArray: TrackGroupArray, timeline: Timeline) {
        // A MediaPeriodId is rebuilt from the uid of the playlist id inside the combined id, so
        // the selector evaluates these groups for that period of the timeline.
        val trackSelectorResult = trackSelector.selectTracks(
            exoPlayer.renderers,
            trackGroupArray,
            MediaSource.MediaPeriodId(periodId.playlistId.uid),
            timeline,
        )

        emitVideoTracks(periodId, trackSelectorResult)
        emitAudioTracks(periodId, trackSelectorResult)
        emitSubtitleTracks(periodId, trackSelectorResult.tracks.groups)
    }

    private fun emitVideoTracks(
        periodId: CombinedPeriodId,
        trackSelectorResult: TrackSelectorResult,
    ) {
        // Only the first non-null selection that holds a video track is translated; if there is
        // none, no video qualities are dispatched for this period.
        trackSelectorResult.selections
            .firstOrNull { it != null && VideoTrackUtils.isVideoTrack(it) }
            ?.let {
                val videoTracks = videoQualityTranslator.translate(
                    it.trackGroup,
                    trackSelectorResult.info as MappingTrackSelector.MappedTrackInfo,
                )
                sourceStore.dispatch(
                    SourceAction.SetVideoQualities(
                        sourceId = sourceId,
                        combinedPeriodId = periodId,
                        videoQualities = videoTracks,
                    ),
                )
            }
    }

    private fun emitAudioTracks(
        periodId: CombinedPeriodId,
        trackSelectorResult: TrackSelectorResult,
    ) {
        // The default audio id is read from the qualities already stored for this period, so a
        // track flagged default earlier is handed to the mapper; with no stored entry it is null.
        val periodAudioTracks = sourceStore.sourceState.audioTrackQualities.value[periodId]
        val defaultAudioId = periodAudioTracks?.keys?.find { it.isDefault }?.id

        val audioTracks = audioTrackMapper.mapTrackGroups(
            trackGroupInfos = trackSelectorResult.tracks.groups,
            mappedTrackInfo = trackSelectorResult.info as MappingTrackSelector.MappedTrackInfo,
            defaultAudioId = defaultAudioId,
        )

        sourceStore.dispatch(
            SourceAction.SetAudioTrackQualities(
                sourceId = sourceId,
                combinedPeriodId = periodId,
                audioTrackQualities = audioTracks,
            ),
        )
    }

    private fun emitSubtitleTracks(
        periodId: CombinedPeriodId,
        trackInfoList: List<Tracks.Group>,
    ) {
        // The translator yields both a source-wide subtitle list and a per-period list, and each
        // is dispatched as a separate action.
        val subtitleTrackSelection = subtitleTrackTranslator.translate(trackInfoList)

        sourceStore.dispatch(
            SourceAction.SetSubtitleTracks(
                sourceId = sourceId,
                tracks = subtitleTrackSelection.subtitleTracks,
            ),
        )

        sourceStore.dispatch(
            SourceAction.SetSubtitleTracksForPeriod(
                sourceId = sourceId,
                combinedPeriodId = periodId,
                subtitleTracks = subtitleTrackSelection.periodSubtitleTracks,
            ),
        )
    }
}
