package com.bitmovin.player.api.offline.options

import com.bitmovin.player.api.deficiency.exception.IllegalOperationException

/**
 * One downloadable part of a source (a video quality, an audio or text track, the thumbnails), its
 * state, and the action that the next `process` takes on it.
 */
abstract class OfflineOptionEntry(
    val id: String,
    val bitrate: Int,
    val mimeType: String?,
    val codecs: String?,
    val language: String?,
    val state: OfflineOptionEntryState,
) {
    var action: OfflineOptionEntryAction? = null
        /**
         * Only a download of what is not downloaded (or not completely), and only a deletion of what
         * is downloaded or partly downloaded, can be asked for.
         */
        @Throws(IllegalOperationException::class)
        set(value) {
            val allowed = when (value) {
                OfflineOptionEntryAction.Download -> state != OfflineOptionEntryState.Downloaded
                OfflineOptionEntryAction.Delete -> state != OfflineOptionEntryState.NotDownloaded
                null -> true
            }
            if (!allowed) throw IllegalOperationException("$value is not possible in state $state")
            field = value
        }
}

open class VideoOfflineOptionEntry(
    id: String,
    bitrate: Int,
    mimeType: String?,
    codecs: String?,
    language: String?,
    val width: Int,
    val height: Int,
    val frameRate: Float,
    state: OfflineOptionEntryState,
) : OfflineOptionEntry(id, bitrate, mimeType, codecs, language, state)

open class AudioOfflineOptionEntry(
    id: String,
    bitrate: Int,
    mimeType: String?,
    codecs: String?,
    language: String?,
    val channelCount: Int,
    val sampleRate: Int,
    state: OfflineOptionEntryState,
) : OfflineOptionEntry(id, bitrate, mimeType, codecs, language, state)

open class TextOfflineOptionEntry(
    id: String,
    bitrate: Int,
    mimeType: String?,
    codecs: String?,
    language: String?,
    state: OfflineOptionEntryState,
) : OfflineOptionEntry(id, bitrate, mimeType, codecs, language, state)

open class ThumbnailOfflineOptionEntry(
    id: String,
    state: OfflineOptionEntryState,
) : OfflineOptionEntry(id, -1, "text/vtt", null, null, state)
