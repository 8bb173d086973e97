package com.bitmovin.player.core.metadata;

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
}
