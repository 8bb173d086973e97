package com.bitmovin.player.core.advertising;

public final class LoggerProvider {
    /**
     * A single logger, keyed to AdsLogSource and shared by all callers.
     */
    private static final ye.a_2 LOGGER = ye.b_2.i(AdsLogSource.class);

    public static final ye.a_2 getLogger() {
        return LOGGER;
    }
}
