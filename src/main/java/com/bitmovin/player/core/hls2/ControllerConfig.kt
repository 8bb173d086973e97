package com.bitmovin.player.core.hls2

/**
 * The settings of an HLS controller.
 */
internal interface ControllerConfig
