package com.bitmovin.player.api.casting

/**
 * How sources are handed to a remote (cast) device.
 */
class RemoteControlConfig
