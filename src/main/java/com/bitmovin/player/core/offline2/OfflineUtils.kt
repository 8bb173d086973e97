/*
 * Helpers for offline downloads: finding the download stream key that a DownloadHelper gives to a
 * single track, classifying formats by track type, and picking stream keys by option action.
 * findStreamKey works by selecting exactly the track it is asked about, so it rewrites the
 * helper's track selections for that period.
 */
package com.bitmovin.player.core.offline2

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.offline.DownloadHelper
import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.android.exoplayer2.trackselection.DefaultTrackSelector
import com.bitmovin.player.api.offline.options.OfflineOptionEntry
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.base.internal.logging.InternalLogger
import com.bitmovin.player.core.options.InternalOfflineOptionEntry
import com.bitmovin.android.exoplayer2.util.MimeTypes

/**
 * This logger is shared with OfflineDownloadHandler, which writes its info messages through it.
 */
internal val logger = org.slf4j.LoggerFactory.getLogger(OfflineDownloadHandler::class.java)

/**
 * Searches the renderers in order and uses the first one whose track groups contain trackGroup.
 * For that renderer it clears the period's selections, selects only this one track and builds a
 * request, then returns that request's first stream key for the period. The single-track selection
 * is left in place afterwards. If no renderer holds the group, the method logs a warning and
 * returns null.
 */
internal fun DownloadHelper.findStreamKey(
    periodIndex: Int,
    trackGroup: TrackGroup,
    trackIndex: Int,
): StreamKey? {
    val period = getMappedTrackInfo(periodIndex)
    for (groupIndex in 0 until period.rendererCount) {
        val trackGroupIndex = period.getTrackGroups(groupIndex).indexOf(trackGroup)

        if (trackGroupIndex != -1) {
            clearTrackSelections(periodIndex)
            addTrackSelectionForSingleRenderer(
                periodIndex,
                groupIndex,
                DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT,
                listOf(
                    DefaultTrackSelector.SelectionOverride(trackGroupIndex, trackIndex),
                ),
            )
            return getDownloadRequest(null).streamKeys.find { it.periodIndex == periodIndex }
        }
    }

    val msg = "Unable to retrieve valid stream key for ${trackGroup.getFormat(trackIndex)}."
    InternalLogger.debug(msg)
    logger.warn(msg)
    return null
}

/**
 * Used by collectStreamFormats as a filter; every format whose type is not in this list is
 * skipped.
 */
internal val supportedTrackTypes = listOf(
    C.TRACK_TYPE_TEXT,
    C.TRACK_TYPE_AUDIO,
    C.TRACK_TYPE_VIDEO,
)

internal fun Format.getTrackType(): Int {
    // If sampleMimeType is null but both width and height differ from -1, the format is still
    // treated as video. Otherwise the type is unknown.
    val mimeType = sampleMimeType
    return when {
        mimeType != null -> MimeTypes.getTrackType(mimeType)
        width != -1 && height != -1 -> C.TRACK_TYPE_VIDEO
        else -> C.TRACK_TYPE_UNKNOWN
    }
}

/**
 * Keeps only the entries whose action matches. For example, Delete yields the keys of the entries
 * marked for deletion.
 */
internal fun List<OfflineOptionEntry>.filterStreamKeys(action: OfflineOptionEntryAction): List<StreamKey> {
    return filter { it.action == action }.map { it as InternalOfflineOptionEntry }.map { it.streamKey }.toList()
}
