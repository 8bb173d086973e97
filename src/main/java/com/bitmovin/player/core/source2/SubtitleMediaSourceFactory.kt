package com.bitmovin.player.core.source2

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.RendererCapabilities
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.factory2.DoubleEquality
import com.bitmovin.player.core.exoplayer.SubtitleMediaSource

/**
 * Builds the media sources of a source's side-loaded subtitle tracks, loaded through
 * [dataSourceFactory].
 */
internal interface SubtitleMediaSourceFactory {
    fun createSubtitleSources(tracks: List<SubtitleTrack>, dataSourceFactory: DataSource.Factory): List<SubtitleMediaSource>
}

/**
 * The subtitle file of this track for ExoPlayer, null where its MIME type is neither given nor
 * told by the file's extension.
 */
internal fun SubtitleTrack.toFormat(): MediaItem.SubtitleConfiguration? {
    val mimeType = mimeType ?: DoubleEquality.deriveMimeTypeFromUrl(url) ?: return null
    return MediaItem.SubtitleConfiguration.Builder(android.net.Uri.parse(url))
        .setMimeType(mimeType)
        .setLanguage(language)
        .setLabel(label)
        .setId(id)
        .setSelectionFlags((if (isDefault) C.SELECTION_FLAG_DEFAULT else 0) or (if (isForced) C.SELECTION_FLAG_FORCED else 0))
        .build()
}

/** Whether one of the engine's renderers can play [format]. */
internal fun isSupported(exoPlayer: PlayerEngine, format: Format): Boolean =
    exoPlayer.renderers.any { RendererCapabilities.getFormatSupport(it.supportsFormat(format)) == C.FORMAT_HANDLED }
