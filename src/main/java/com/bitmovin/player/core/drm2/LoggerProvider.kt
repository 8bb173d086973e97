package com.bitmovin.player.core.drm2

import logging.ClassLogger
import logging.ClassLoggerFactory
import kotlin.reflect.KProperty

/**
 * Property delegate that creates the logger lazily on first read and returns the same instance on
 * every later read.
 */
internal object LoggerProvider {
    private val logger = lazy {
        ClassLoggerFactory.forClass(DrmErrorListener::class.java)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): ClassLogger {
        return logger.value
    }
}
