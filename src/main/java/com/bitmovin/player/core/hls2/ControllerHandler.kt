package com.bitmovin.player.core.hls2

/**
 * Handles what an HLS controller asks of it.
 */
internal interface ControllerHandler
