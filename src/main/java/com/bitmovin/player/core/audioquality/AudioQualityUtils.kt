/*
 * Turns a player Format into an AudioQuality for a given source and reports formats that were
 * dropped as MediaFiltered warnings through the DeficiencyService. The two public functions only
 * forward to private helpers. Building fills in the id, bitrate and codec, then lets the source
 * config replace the default label.
 */
package com.bitmovin.player.core.audioquality

import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.diagnostics.DeficiencyService
import com.bitmovin.player.core.media.AudioQualityFilters
import java.util.UUID

internal object AudioQualityUtils {

    fun createAudioQuality(format: Format, sourceConfig: SourceConfig): AudioQuality {
        return buildAudioQuality(format, sourceConfig)
    }

    fun reportFilteredQuality(deficiencyService: DeficiencyService, format: Format) {
        emitFilteredWarning(deficiencyService, format)
    }

    private fun buildAudioQuality(format: Format, config: SourceConfig): AudioQuality {
        // When the format has no id, a random UUID is used, so the same id-less format gets a
        // different id on each call.
        val id = format.id ?: "${UUID.randomUUID()}"
        // The first label is the bitrate in whole kbps by integer division, e.g. 128000 becomes
        // "128kbps". It only serves as input to getQualityLabel below.
        val quality = AudioQuality(
            id = id,
            label = "${format.bitrate / 1000}kbps",
            bitrate = format.bitrate,
            codec = format.codecs,
        )
        return quality.copy(label = AudioQualityFilters.getQualityLabel(config, quality))
    }

    private fun emitFilteredWarning(deficiencyService: DeficiencyService, format: Format) {
        // The message names id, language, codecs and bitrate so the dropped format can be
        // identified.
        deficiencyService.reportWarning(
            SourceWarningCode.MediaFiltered,
                "The audio quality with ID ${format.id}, language ${format.language}, codecs ${format.codecs} " +
                    "and bitrate ${format.bitrate} was filtered out of the source",
        )
    }
}
