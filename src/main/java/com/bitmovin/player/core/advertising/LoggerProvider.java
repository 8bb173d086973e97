/*
 * Holds one slf4j logger named after AdsLogSource, created when the class loads and returned on
 * every getLogger call.
 */
package com.bitmovin.player.core.advertising;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggerProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(AdsLogSource.class);

    public static final Logger getLogger() {
        return LOGGER;
    }
}
