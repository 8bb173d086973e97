/*
 * Property delegate: every property declared "by LoggerProvider" gets one shared, lazily created
 * SLF4J logger named after DrmErrorListener.
 */
package com.bitmovin.player.core.drm2

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.reflect.KProperty

internal object LoggerProvider {
    private val logger = lazy {
        LoggerFactory.getLogger(DrmErrorListener::class.java)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Logger {
        return logger.value
    }
}
