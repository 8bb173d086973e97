package logutil

import org.slf4j.LoggerFactory

/**
 * Logs under a tag, as the logger named by that tag.
 */
object Log {
    fun debug(tag: String, message: String) = LoggerFactory.getLogger(tag).debug(message)
}
