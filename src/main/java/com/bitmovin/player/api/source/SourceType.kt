package com.bitmovin.player.api.source

/**
 * The kind of media a source points to.
 */
enum class SourceType {
    Dash,
    Hls,
    Smooth,
    Progressive,
}
