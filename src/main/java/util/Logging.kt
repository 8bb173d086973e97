package util

import org.slf4j.LoggerFactory

/**
 * Logs under a tag, as the logger named by that tag.
 */
object Logging {
    fun error(tag: String, message: String) = LoggerFactory.getLogger(tag).error(message)
}
