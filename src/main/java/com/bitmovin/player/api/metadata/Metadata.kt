package com.bitmovin.player.api.metadata

/** Timed metadata: its [entries], starting at [startTime] seconds; equal when both are. */
data class Metadata(val entries: List<Entry?>, val startTime: Double) {
    /** One piece of metadata: an ID3 frame, an event message or an SCTE message. */
    interface Entry

    fun length(): Int = entries.size

    fun get(index: Int): Entry? = entries[index]
}
