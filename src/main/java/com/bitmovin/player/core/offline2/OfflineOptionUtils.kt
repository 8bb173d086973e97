/*
 * Provides helpers that build content-scoped ids, create a placeholder option set and map download
 * manager states to option entry states. An id is the content's prefix followed by a stream key
 * written as period:group:stream, and nextOfflineState wraps toOfflineState with a single override
 * for failed downloads.
 */
package com.bitmovin.player.core.offline2

import android.os.Handler
import android.os.HandlerThread
import com.bitmovin.android.exoplayer2.offline.Download
import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.api.offline.options.VideoOfflineOptionEntry
import com.bitmovin.player.core.offlinecontent.getContentIdPrefix
import com.bitmovin.player.core.options.VideoDownloadOption
import com.bitmovin.player.core.download.DownloadTrack
import com.bitmovin.player.core.options.OfflineOptions
import com.bitmovin.player.core.options.TrackOptions
import com.bitmovin.player.offline.OfflineContent
import java.util.UUID

private fun prefixWithContentId(id: String, offlineContent: OfflineContent): String {
    return getContentIdPrefix(offlineContent) + id
}

/**
 * StreamKey(1, 0, 3) becomes "1:0:3".
 */
private fun formatStreamKey(streamKey: StreamKey): String {
    return "${streamKey.periodIndex}:${streamKey.groupIndex}:${streamKey.streamIndex}"
}

internal fun toStreamKeyString(streamKey: StreamKey): String {
    return formatStreamKey(streamKey)
}

internal fun buildIdForContent(id: String, offlineContent: OfflineContent): String {
    return prefixWithContentId(id, offlineContent)
}

/**
 * Builds one video option with a random id, -1 and null placeholder fields and StreamKey(0, 0, 0),
 * plus two empty lists, so only the given state and downloadTrack carry information.
 */
internal fun createOptionEntry(optionEntryState: OfflineOptionEntryState, downloadTrack: DownloadTrack<*>?): OfflineOptions {
    return TrackOptions(
        listOf(
            VideoDownloadOption(
                UUID.randomUUID().toString(),
                -1,
                null,
                null,
                null,
                -1,
                -1,
                -1.0f,
                StreamKey(0, 0, 0),
                optionEntryState,
            ),
        ),
        emptyList(),
        emptyList(),
        downloadTrack,
    )
}

internal fun OfflineContentOptions.getVideoAction(): OfflineOptionEntryAction? {
    // Requires at least one video option whose first entry is a VideoOfflineOptionEntry; otherwise
    // the index access or the cast throws.
    val videoOptionEntry = videoOptions[0] as VideoOfflineOptionEntry
    return videoOptionEntry.action
}

/**
 * STATE_QUEUED and STATE_RESTARTING both map to Suspended. Any unlisted value falls back to
 * NotDownloaded.
 */
internal fun Int.toOfflineState(): OfflineOptionEntryState {
    return when (this) {
        Download.STATE_QUEUED, Download.STATE_RESTARTING -> OfflineOptionEntryState.Suspended
        // STATE_STOPPED gives the same result as the fallback branch.
        Download.STATE_STOPPED -> OfflineOptionEntryState.NotDownloaded
        Download.STATE_DOWNLOADING -> OfflineOptionEntryState.Downloading
        Download.STATE_COMPLETED -> OfflineOptionEntryState.Downloaded
        Download.STATE_FAILED -> OfflineOptionEntryState.Failed
        Download.STATE_REMOVING -> OfflineOptionEntryState.Deleting
        else -> OfflineOptionEntryState.NotDownloaded
    }
}

internal fun nextOfflineState(
    state: OfflineOptionEntryState,
    nextDownloadState: Int,
): OfflineOptionEntryState = when {
    // A Failed state followed by STATE_QUEUED stays Failed instead of becoming Suspended. Every
    // other pair uses the plain mapping.
    state == OfflineOptionEntryState.Failed && nextDownloadState == Download.STATE_QUEUED -> OfflineOptionEntryState.Failed
    else -> nextDownloadState.toOfflineState()
}

/**
 * The looper is available only after the thread has been started, so this must follow start().
 */
internal fun createHandler(handlerThread: HandlerThread): Handler = Handler(handlerThread.looper)
