package com.bitmovin.player.core.factory2

import com.bitmovin.android.exoplayer2.util.MimeTypes

internal object DoubleEquality {
    @JvmStatic
    fun microsecondsToSeconds(timeUs: Long): Double = timeUs.microToDouble()

    /** Equal when both are null or both hold the same value. */
    @JvmStatic
    fun areEqual(first: Double?, second: Double?): Boolean = first == second

    /** The MIME type of a subtitle file, told by the extension of [url]; null when it tells none. */
    @JvmStatic
    fun deriveMimeTypeFromUrl(url: String?): String? =
        when (url?.substringBefore('?')?.substringAfterLast('.')?.lowercase()) {
            "vtt" -> MimeTypes.TEXT_VTT
            "srt" -> MimeTypes.APPLICATION_SUBRIP
            "ttml", "dfxp", "xml" -> MimeTypes.APPLICATION_TTML
            else -> null
        }

    /** A time in microseconds, in seconds. */
    @JvmStatic
    fun toDouble(timeUs: Long): Double = timeUs.microToDouble()

    /** [value] without any [char]. */
    @JvmStatic
    fun removeChar(value: String, char: Char): String = value.replace(char.toString(), "")
}
