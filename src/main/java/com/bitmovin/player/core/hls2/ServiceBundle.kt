package com.bitmovin.player.core.hls2

/**
 * The services of an HLS source; a new one per factory call.
 */
internal class ServiceBundle
