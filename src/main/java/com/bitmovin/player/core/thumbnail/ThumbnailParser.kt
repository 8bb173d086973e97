/*
 * Parses a loaded thumbnail track into Thumbnail entries. It reads the whole stream into memory
 * with readFully and hands the result, along with the source URI as a string, to a thumbnail text
 * parser. By default that parser is built on the WebVTT cue parser.
 */
package com.bitmovin.player.core.thumbnail

import android.net.Uri
import com.bitmovin.android.exoplayer2.upstream.ParsingLoadable
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.core.io.readFully
import com.bitmovin.player.core.parser.DefaultThumbnailTextParser
import com.bitmovin.player.core.parser.ThumbnailTextParser
import com.bitmovin.android.exoplayer2.text.webvtt.WebvttCueParser
import java.io.InputStream

internal class ThumbnailParser(private val parser: ThumbnailTextParser = DefaultThumbnailTextParser(WebvttCueParser())) : ParsingLoadable.Parser<List<Thumbnail>> {
    override fun parse(uri: Uri, inputStream: InputStream): List<Thumbnail> =
        parser.parse(inputStream.readFully(), uri.toString())
}
