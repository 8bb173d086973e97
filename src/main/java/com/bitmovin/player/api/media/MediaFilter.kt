package com.bitmovin.player.api.media

/**
 * Which tracks are left out for the device's support of their format: none, those the device
 * cannot play at all (Loose), or all that it does not fully support (Strict).
 */
enum class MediaFilter {
    None,
    Loose,
    Strict,
}
