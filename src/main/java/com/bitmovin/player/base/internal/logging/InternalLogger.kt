package com.bitmovin.player.base.internal.logging

import logging.ClassLogger
import org.slf4j.LoggerFactory

/**
 * The core's internal log, an SLF4J logger like the core's other loggers.
 */
val InternalLogger: ClassLogger = LoggerFactory.getLogger("InternalLogger")
