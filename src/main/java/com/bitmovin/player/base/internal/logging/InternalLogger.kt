/*
 * Sends debug messages to an SLF4J logger named InternalLogger.
 */
package com.bitmovin.player.base.internal.logging

import org.slf4j.LoggerFactory

/**
 * The player's own debug log.
 */
object InternalLogger {
    private val logger = LoggerFactory.getLogger("InternalLogger")

    /**
     * JvmStatic lets Java call it without INSTANCE.
     */
    @JvmStatic
    fun debug(message: String) = logger.debug(message)
}
