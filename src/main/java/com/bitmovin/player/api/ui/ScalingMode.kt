package com.bitmovin.player.api.ui

/**
 * How the video fills the player view: whole inside it, stretched to it, or filling it cropped.
 */
enum class ScalingMode {
    Fit,
    Stretch,
    Zoom,
}
