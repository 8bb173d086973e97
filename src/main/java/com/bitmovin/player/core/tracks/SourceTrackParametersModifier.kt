package com.bitmovin.player.core.tracks

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.android.exoplayer2.trackselection.DefaultTrackSelector
import com.bitmovin.android.exoplayer2.trackselection.MappingTrackSelector
import com.bitmovin.android.exoplayer2.trackselection.TrackSelectionOverride
import com.bitmovin.player.core.audio.AudioTrackIdStorage
import com.bitmovin.player.core.audioquality.AudioQualityDefaults
import com.bitmovin.player.core.state.MutableStateStore
import com.bitmovin.player.core.state.SourceState
import com.bitmovin.player.core.trackselection.TrackParametersModifier
import com.bitmovin.player.core.videoquality.VideoQualityDefaults

/**
 * Makes the engine select, in each period, what the store asks for its source: the audio track
 * (with its audio quality, or adapting among its qualities), the video quality, and the subtitle
 * track, none of them turning subtitles off. What the store leaves open, the parameters decide.
 */
internal class SourceTrackParametersModifier(
    private val store: MutableStateStore,
    private val audioTrackIdStorage: AudioTrackIdStorage,
) : TrackParametersModifier {
    override fun modifyParameters(
        parameters: DefaultTrackSelector.Parameters,
        sourceId: String,
        mediaPeriodId: com.bitmovin.android.exoplayer2.source.MediaPeriodId,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    ): DefaultTrackSelector.Parameters {
        val state = store.getStateOrNull(SourceState::class, sourceId) ?: return parameters
        val builder = parameters.buildUpon()

        state.audioTrack.value?.let { audioTrackIdStorage.getTrackGroupById(it.id) }?.let { mappedTrackInfo.findGroup(it) }?.let { group ->
            val quality = state.audioQuality.value?.takeUnless { it == AudioQualityDefaults.AUTO }
            builder.setOverrideForType(TrackSelectionOverride(group, group.indicesOf(quality?.id).ifEmpty { group.indicesOf(null) }))
        }
        state.videoQuality.value?.takeUnless { it == VideoQualityDefaults.AUTO }?.let { quality ->
            mappedTrackInfo.findGroup(C.TRACK_TYPE_VIDEO, quality.id)?.let { group ->
                builder.setOverrideForType(TrackSelectionOverride(group, group.indicesOf(quality.id)))
            }
        }

        val subtitle = state.selectedSubtitle.value
        val subtitleGroup = subtitle?.let { mappedTrackInfo.findGroup(C.TRACK_TYPE_TEXT, it.id) }
        builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, subtitle == null)
        subtitleGroup?.let { builder.setOverrideForType(TrackSelectionOverride(it, it.indicesOf(subtitle?.id))) }
        return builder.build()
    }

    /**
     * The indices of the formats with [formatId]; all indices for a null id.
     */
    private fun TrackGroup.indicesOf(formatId: String?): List<Int> =
        (0 until length).filter { formatId == null || getFormat(it).id == formatId }

    /**
     * The engine's group with the formats of [group]: a merging period gives its sources' groups
     * new ids.
     */
    private fun MappingTrackSelector.MappedTrackInfo.findGroup(group: TrackGroup): TrackGroup? =
        (0 until rendererCount)
            .flatMap { renderer -> getTrackGroups(renderer).let { groups -> (0 until groups.length).map { groups[it] } } }
            .firstOrNull { it.length == group.length && (0 until it.length).all { i -> it.getFormat(i) == group.getFormat(i) } }

    private fun MappingTrackSelector.MappedTrackInfo.findGroup(trackType: Int, formatId: String): TrackGroup? =
        (0 until rendererCount)
            .filter { getRendererType(it) == trackType }
            .flatMap { renderer -> getTrackGroups(renderer).let { groups -> (0 until groups.length).map { groups[it] } } }
            .firstOrNull { group -> (0 until group.length).any { group.getFormat(it).id == formatId } }
}
