package com.bitmovin.player.core.parser

import com.bitmovin.player.api.media.thumbnail.Thumbnail

/**
 * Parses a thumbnail track's text (throws ParserException on malformed text); image URIs are resolved against the track's [uri].
 */
internal interface ThumbnailTextParser {
    fun parse(content: ByteArray, uri: String): List<Thumbnail>
}
