package com.bitmovin.player.core.hls2

/**
 * The HLS controller that [ControllerProvider] builds; nothing calls a member of it.
 */
internal class Controller(
    handler: ControllerHandler,
    config: ControllerConfig,
)
