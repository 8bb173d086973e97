package com.bitmovin.player.core.dash2;

/**
 * A segment base that carries its own availability time offset in microseconds, or
 * -9223372036854775807L when it has none.
 */
public interface TimeOffsetAware {
    long getTimeOffset();
}
