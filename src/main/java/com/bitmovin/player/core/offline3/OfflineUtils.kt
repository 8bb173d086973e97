package com.bitmovin.player.core.offline3

import android.util.Pair
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.offline.DownloadHelper
import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.android.exoplayer2.source.TrackGroupArray
import com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest
import com.bitmovin.android.exoplayer2.source.dash.manifest.Representation
import com.bitmovin.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import com.bitmovin.player.offline.OfflineContent
import org.slf4j.LoggerFactory

internal val logger = LoggerFactory.getLogger(OfflineDownloadTask::class.java)

/**
 * Walks periods in index order and returns the first format found. Yields null when no group has a
 * format with non-null drmInitData.
 */
internal fun DownloadHelper.getDownloadFormat(): Format? {
    val formats = (0 until periodCount)
        .map { getTrackGroups(it) }
        .mapNotNull { trackGroups -> trackGroups.getFormat() }

    return formats.firstOrNull()
}

private fun TrackGroupArray.getFormat(): Format? {
    val formats = (0 until length)
        .map { get(it) }
        .mapNotNull { trackGroup -> trackGroup.getFormat() }

    return formats.firstOrNull()
}

/**
 * Picks the first format in the group whose drmInitData is non-null.
 */
private fun TrackGroup.getFormat(): Format? {
    return (0 until length)
        .map { getFormat(it) }
        .firstOrNull { it.drmInitData != null }
}

/**
 * Scans stream elements in manifest order and returns the first format with non-null drmInitData.
 */
internal fun SsManifest.getSmoothFormat(): Format? {
    return streamElements
        .flatMap { it.formats.asList() }
        .firstOrNull { it.drmInitData != null }
}


/**
 * Throws if any index of the stream key lies outside the manifest.
 */
internal fun DashManifest.getRepresentation(streamKey: StreamKey): Representation =
    getPeriod(streamKey.periodIndex).adaptationSets[streamKey.groupIndex]
        .representations[streamKey.streamIndex]

internal fun DashManifest.getAdaptationType(streamKey: StreamKey): Int =
    getPeriod(streamKey.periodIndex).adaptationSets[streamKey.groupIndex].type

// Allows destructuring of a possibly missing pair; absent parts become null.
internal operator fun <F, S> Pair<F, S>?.component1(): F? = this?.first

internal operator fun <F, S> Pair<F, S>?.component2(): S? = this?.second

/**
 * Warning and info callbacks here discard everything, and licenses stay enabled by default.
 */
fun createOfflineDownloadTask(
    offlineContent: OfflineContent,
    userAgent: String,
    streamKeys: List<StreamKey>,
): OfflineDownloadTask = OfflineDownloadTask(
    offlineContent,
    userAgent,
    streamKeys = streamKeys,
    sourceWarningCallback = { _, _ -> },
    sourceInfoCallback = { },
    offlineWarningCallback = { _, _ -> },
)
