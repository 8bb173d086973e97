package com.bitmovin.player.core.dash2;

/**
 * A segment base that carries its own availability time offset in microseconds, or
 * C.TIME_UNSET when it has none.
 */
public interface TimeOffsetAware {
    long getTimeOffset();
}
