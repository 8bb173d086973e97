package com.bitmovin.player.api.source

/**
 * Where playback of a source starts: [startOffset] seconds from the [startOffsetTimelineReference].
 */
data class SourceOptions(
    val startOffset: Double? = null,
    val startOffsetTimelineReference: TimelineReferencePoint? = null,
)
