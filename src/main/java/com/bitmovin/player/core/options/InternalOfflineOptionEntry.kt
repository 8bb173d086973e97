/*
 * Ties each public video, audio and text option entry to the StreamKey it downloads, and builds
 * the public options object from such lists and a thumbnail track. An entry given a null id takes
 * its stream key's toString as its id. A thumbnail track that is not a ThumbnailOfflineOptionEntry
 * leaves the options with no thumbnail.
 */
package com.bitmovin.player.core.options

import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.player.api.offline.options.AudioOfflineOptionEntry
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntry
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.api.offline.options.TextOfflineOptionEntry
import com.bitmovin.player.api.offline.options.ThumbnailOfflineOptionEntry
import com.bitmovin.player.api.offline.options.VideoOfflineOptionEntry
import com.bitmovin.player.core.download.DownloadTrack

/** An option entry that knows the stream it downloads. */
internal interface InternalOfflineOptionEntry {
    /**
     * The stream that this entry's download selects. An entry's id defaults to it when no id is
     * given.
     */
    val streamKey: StreamKey
}

/**
 * Bitrate, width, height and frame rate pass through unchanged. createOptionEntry fills them with
 * -1, with nulls and with StreamKey(0, 0, 0), but it always supplies a UUID id.
 */
internal class VideoDownloadOption(
    id: String?, bitrate: Int, mimeType: String?, codecs: String?, language: String?,
    width: Int, height: Int, frameRate: Float,
    override val streamKey: StreamKey,
    state: OfflineOptionEntryState,
) : VideoOfflineOptionEntry(id ?: streamKey.toString(), bitrate, mimeType, codecs, language, width, height, frameRate, state),
    InternalOfflineOptionEntry

/**
 * Uses the same null-id fallback as the video option. Channel count and sample rate pass through
 * as given.
 */
internal class AudioDownloadOption(
    id: String?, bitrate: Int, mimeType: String?, codecs: String?, language: String?,
    channelCount: Int, sampleRate: Int,
    override val streamKey: StreamKey,
    state: OfflineOptionEntryState,
) : AudioOfflineOptionEntry(id ?: streamKey.toString(), bitrate, mimeType, codecs, language, channelCount, sampleRate, state),
    InternalOfflineOptionEntry

/**
 * Text entries carry only bitrate, MIME type, codecs and language, with the same id fallback.
 */
internal class TextDownloadOption(
    id: String?, bitrate: Int, mimeType: String?, codecs: String?, language: String?,
    override val streamKey: StreamKey,
    state: OfflineOptionEntryState,
) : TextOfflineOptionEntry(id ?: streamKey.toString(), bitrate, mimeType, codecs, language, state), InternalOfflineOptionEntry

/** The options of a content as its handler offers them. */
internal typealias OfflineOptions = OfflineContentOptions

/** Track options with the thumbnail option, which is also the thumbnail's download track. */
internal class TrackOptions(
    videoOptions: List<VideoOfflineOptionEntry>,
    audioOptions: List<AudioOfflineOptionEntry>,
    textOptions: List<TextOfflineOptionEntry>,
    thumbnailTrack: DownloadTrack<*>?,
) : OfflineContentOptions(videoOptions, audioOptions, textOptions, thumbnailTrack as? ThumbnailOfflineOptionEntry)

/** The video, audio and text entries, which are the ones with streams. */
internal fun OfflineContentOptions.toOptionEntries(): List<OfflineOptionEntry> = videoOptions + audioOptions + textOptions
