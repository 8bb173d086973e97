/*
 * Writes thumbnails as a WebVTT document. It starts with a header line, then writes a blank line,
 * a "start --> end" timing line and the text for each thumbnail.
 */
package com.bitmovin.player.core.thumbnail

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.core.util.format
import com.bitmovin.player.core.util.normalize
import java.io.OutputStream
import java.io.OutputStreamWriter

internal fun writeVtt(stream: OutputStream, thumbnails: List<Thumbnail>) {
    // use closes the writer and, with it, the caller's stream. The writer encodes with the
    // platform default charset.
    OutputStreamWriter(stream).use { writer ->
        writer.write(VTT_HEADER)

        thumbnails.forEach { thumbnail ->
            val start = thumbnail.start.normalize().format()
            val stop = thumbnail.end.normalize().format()

            writer.write("\n")
            writer.write("$start --> $stop")
            writer.write("\n")
            writer.write(thumbnail.text)
            writer.write("\n")
        }

        writer.flush()
    }
}

private const val VTT_HEADER = "WEBVTT\n"
