package com.bitmovin.player.core.offline2

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.offline.Download
import com.bitmovin.player.core.download2.OfflineDownloadManager
import com.bitmovin.player.core.factory2.MimeType
import com.bitmovin.player.core.offlinecontent.TrackStreamKey

internal object DownloadUtils {
    /**
     * Weight used in the progress average. WebVTT requests get 1. Only the first stream key is
     * checked: a TrackStreamKey maps an audio track to 4, video to 10, text to 1 and any other type
     * to 5. Any other key, or no key, gives 5.
     */
    fun getDownloadPriority(download: Download): Int {
        if (MimeType.SubtitleMimeType.WebVtt.mimeType == download.request.mimeType) {
            // VTT subtitles have the lowest priority when downloading
            return 1
        }

        when (val streamKey = download.request.streamKeys.firstOrNull()) {
            is TrackStreamKey -> {
                return when (streamKey.trackType) { // priority depends on the stream key's track type
                    C.TRACK_TYPE_AUDIO -> 4
                    C.TRACK_TYPE_VIDEO -> 10
                    C.TRACK_TYPE_TEXT -> 1
                    else -> 5
                }
            }
            else -> {
            }
        }

        return 5
    }

    fun createProgressTracker(
        downloadManager: OfflineDownloadManager,
        updateIntervalMs: Long
    ): DownloadProgressTracker {
        return DownloadProgressTracker(downloadManager, updateIntervalMs)
    }

    fun createHandlerThread(name: String): HandlerThread {
        return HandlerThread(name)
    }

    fun createHandler(looper: Looper) : Handler {
        return Handler(looper)
    }
}
