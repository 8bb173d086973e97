/*
 * Builds the subtitle track selection for one source from the player's track groups. Only text
 * groups with at least one format are turned into SubtitleTracks by SubtitleTrackMapper. The
 * mapper uses the source config, the forced subtitle callback from the player config and the label
 * provider. The tracks are then split by whether they match the source config.
 */
package com.bitmovin.player.core.subtitle2

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.Tracks
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.media.subtitle.ForcedSubtitleCallback
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.tracks.FormatLabelProvider

/**
 * Combines the [Tracks] with the [SourceProvider] to create
 * a [SubtitleTrackSelection].
 *
 * @param sourceProvider the [SourceProvider] instance
 * @param subtitleTrackLabelProvider the [FormatLabelProvider] instance that builds a label for subtitle tracks
 */
internal class SubtitleTrackFactory(
    playerConfig: PlayerConfig,
    sourceId: String,
    sourceProvider: SourceProvider,
    subtitleTrackLabelProvider: FormatLabelProvider,
) : SubtitleTrackTranslator {
    private val labelProvider: FormatLabelProvider = subtitleTrackLabelProvider
    /**
     * The source config is looked up once at construction and reused on every translate call.
     */
    private val sourceConfig = sourceProvider.getSource(sourceId).config
    private val forcedCallback: ForcedSubtitleCallback? = playerConfig.playbackConfig.forcedSubtitleCallback

    override fun translate(trackGroupInfos: List<Tracks.Group>): SubtitleTrackSelection {
        val textTrackGroupInfos = trackGroupInfos.filter {
            it.type == C.TRACK_TYPE_TEXT && it.mediaTrackGroup.length > 0
        }

        val subtitleTracks = textTrackGroupInfos.fold(mutableListOf<SubtitleTrack>()) { subtitleTracks, groupInfo ->
            val trackGroup = groupInfo.mediaTrackGroup
            subtitleTracks
                .addAll(
                    SubtitleTrackMapper.toSubtitleTracks(trackGroup, sourceConfig, forcedCallback, labelProvider),
                )
            subtitleTracks
        }.partition { subtitle ->
            SubtitleTrackMapper.matchesSourceConfig(sourceConfig, subtitle)
        }

        // The first argument is the matching tracks plus every track configured on the source with
        // a null or empty url; the second is the tracks that do not match. Example: two mapped
        // tracks, of which one matches, plus one configured track with no url give two and one.
        return SubtitleTrackSelection(subtitleTracks.first + sourceConfig.subtitleTracks.filter { it.url.isNullOrEmpty() }, subtitleTracks.second)
    }
}
