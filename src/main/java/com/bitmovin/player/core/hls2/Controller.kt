package com.bitmovin.player.core.hls2

/**
 * An HLS controller with its handler and config.
 */
internal class Controller(
    handler: ControllerHandler,
    config: ControllerConfig,
)
