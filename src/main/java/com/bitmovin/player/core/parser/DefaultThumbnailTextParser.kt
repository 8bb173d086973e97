package com.bitmovin.player.core.parser

import com.bitmovin.android.exoplayer2.text.webvtt.WebvttCueParser
import com.bitmovin.android.exoplayer2.text.webvtt.WebvttParserUtil
import com.bitmovin.android.exoplayer2.util.ParsableByteArray
import com.bitmovin.android.exoplayer2.util.UriUtil
import com.bitmovin.player.api.media.thumbnail.Thumbnail

/**
 * A WebVTT thumbnail track: each cue's text is an image URL, with an optional media fragment
 * `#xywh=x,y,w,h` (or `#xywh=pixel:x,y,w,h`) naming a tile of a sprite image. A cue without one
 * stands for the whole image (0, 0, 0, 0).
 */
internal class DefaultThumbnailTextParser(
    @Suppress("unused") private val cueParser: WebvttCueParser,
) : ThumbnailTextParser {
    override fun parse(content: ByteArray, uri: String): List<Thumbnail> {
        val data = ParsableByteArray(content)
        WebvttParserUtil.validateWebvttHeaderLine(data)
        val thumbnails = mutableListOf<Thumbnail>()
        while (data.bytesLeft() > 0) {
            val cue = WebvttCueParser.parseCue(data, emptyList()) ?: continue
            val text = cue.cue.text?.toString()?.trim() ?: continue
            val fragment = text.substringAfter("#xywh=", "").removePrefix("pixel:")
            val xywh = fragment.split(',').mapNotNull { it.trim().toIntOrNull() }.takeIf { it.size == 4 }
                ?: listOf(0, 0, 0, 0)
            thumbnails += Thumbnail(
                cue.startTimeUs / 1_000_000.0,
                cue.endTimeUs / 1_000_000.0,
                xywh[0],
                xywh[1],
                xywh[2],
                xywh[3],
                UriUtil.resolveToUri(uri, text.substringBefore('#')),
                text,
            )
        }
        return thumbnails
    }
}
