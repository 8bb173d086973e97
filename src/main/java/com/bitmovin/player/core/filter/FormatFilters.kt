package com.bitmovin.player.core.filter

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.util.MimeTypes
import com.bitmovin.player.api.media.MediaFilter

internal object FormatFilters {
    /**
     * Formats that are neither audio nor video (text, metadata) are never filtered.
     */
    fun isSupportedByDefault(format: Format): Boolean {
        val trackType = MimeTypes.getTrackType(format.sampleMimeType)
        return trackType != C.TRACK_TYPE_AUDIO && trackType != C.TRACK_TYPE_VIDEO
    }

    /**
     * Whether [mediaFilter] leaves out a format with the engine's [formatSupport].
     */
    fun matches(mediaFilter: MediaFilter, formatSupport: Int): Boolean = when (mediaFilter) {
        MediaFilter.None -> false
        MediaFilter.Loose -> formatSupport == C.FORMAT_UNSUPPORTED_TYPE || formatSupport == C.FORMAT_UNSUPPORTED_SUBTYPE
        MediaFilter.Strict -> formatSupport != C.FORMAT_HANDLED
    }
}
