package com.bitmovin.player.core.source

import java.io.IOException

/**
 * An error of a source, carrying an optional message.
 */
internal sealed class SourceError(val message: String?) {

    /**
     * An error caused by an [IOException].
     */
    internal class IoError(
        message: String? = null,
        private val cause: IOException? = null,
    ) : SourceError(message)

    /**
     * A generic error indicating an error message.
     */
    internal class MessageError(message: String?) : SourceError(message)

}
