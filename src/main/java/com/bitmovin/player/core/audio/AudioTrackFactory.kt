/*
 * Builds the player's audio track from an engine track group, and reports a track dropped for
 * having no playable quality as a source warning.
 */
package com.bitmovin.player.core.audio

import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.diagnostics.DeficiencyService

internal object AudioTrackFactory {
    /**
     * The group's first format gives the label and language.
     */
    fun createAudioTrack(trackGroup: TrackGroup, sourceConfig: SourceConfig, id: String, isDefault: Boolean): AudioTrack {
        val format = trackGroup.getFormat(0)
        // The url is the whole source's, not the track's; a format without a label is named by its
        // language, so a null label and language "de" give the label "de".
        return AudioTrack(
            url = sourceConfig.url,
            label = format.label ?: format.language,
            id = id,
            isDefault = isDefault,
            language = format.language,
        )
    }

    fun reportFilteredTrack(deficiencyService: DeficiencyService, audioTrack: AudioTrack) {
        deficiencyService.reportWarning(
            SourceWarningCode.MediaFiltered,
            "The audio track with ID ${audioTrack.id} and language ${audioTrack.language} has no playable quality " +
                "and was filtered out of the source",
        )
    }
}
