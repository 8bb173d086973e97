/*
 * A sealed hierarchy ties each source kind to one fixed MIME string. Both value() and the value
 * property return the string passed to the constructor.
 */
package com.bitmovin.player.core.factory2

/**
 * The MIME types of the source kinds ExoPlayer is told about.
 */
internal sealed class MimeType(private val mimeType: String) {
    fun value(): String = mimeType

    val value: String
        get() = mimeType

    object Dash : MimeType("application/dash+xml")
    object Hls : MimeType("application/x-mpegURL")
    object SmoothStreaming : MimeType("application/vnd.ms-sstr+xml")

    sealed class Progressive(mimeType: String) : MimeType(mimeType) {
        object Mp4 : Progressive("video/mp4")
    }

    /**
     * Subtitle types also expose their string through a public property of their own.
     */
    sealed class SubtitleMimeType(val mimeType: String) : MimeType(mimeType) {
        object WebVtt : SubtitleMimeType("text/vtt")
    }
}
