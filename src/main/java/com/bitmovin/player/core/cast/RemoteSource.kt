/*
 * Converts one source config into the receiver's queue item; MediaQueueBuilder builds queues from
 * these items and matches their content ids against items already on the receiver.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.factory2.MimeType
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaQueueItem

/**
 * A source as the receiver gets it: its URL is the content id, its side-loaded subtitles its tracks.
 */
internal class RemoteSource(
    private val sourceConfig: SourceConfig,
    private val remoteControlConfig: RemoteControlConfig,
) {
    /**
     * Two sources with the same URL therefore count as the same queue item.
     */
    val contentId: String
        get() = sourceConfig.url

    fun toMediaQueueItem(): MediaQueueItem {
        // The content id and the content URL are the same string, and the stream type is buffered
        // for every source type.
        val mediaInfo = MediaInfo.Builder(contentId)
            .setContentUrl(sourceConfig.url)
            .setContentType(sourceConfig.type.toMimeType())
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setMediaTracks(sourceConfig.subtitleTracks.toMediaTracks())
            .build()
        return MediaQueueItem.Builder(mediaInfo).build()
    }
}

/**
 * This when has no else branch, so a new SourceType needs a branch here.
 */
private fun SourceType.toMimeType(): String = when (this) {
    SourceType.Dash -> MimeType.Dash
    SourceType.Hls -> MimeType.Hls
    SourceType.Smooth -> MimeType.SmoothStreaming
    SourceType.Progressive -> MimeType.Progressive.Mp4
}.value()
