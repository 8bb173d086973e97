package com.bitmovin.player.api.source

/** The point of a source's timeline that an offset is measured from. */
enum class TimelineReferencePoint {
    Start,
    End,
}
