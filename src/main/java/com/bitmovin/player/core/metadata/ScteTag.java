package com.bitmovin.player.core.metadata;

import java.util.Objects;

/**
 * An SCTE tag of an HLS media playlist: its attribute list as written, and its time in µs.
 */
public final class ScteTag {
    public final String attributes;
    public final long timeUs;

    public ScteTag(String attributes, long timeUs) {
        this.attributes = attributes;
        this.timeUs = timeUs;
    }

    /** Equal attributes at an equal time: the same tag, whichever playlist version it was read from. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ScteTag && ((ScteTag) o).attributes.equals(attributes) && ((ScteTag) o).timeUs == timeUs;
    }

    @Override
    public int hashCode() {
        return Objects.hash(attributes, timeUs);
    }
}
