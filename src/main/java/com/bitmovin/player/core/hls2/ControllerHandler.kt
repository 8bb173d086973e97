package com.bitmovin.player.core.hls2

/**
 * The handler that a [Controller] is built with; nothing calls a member of it.
 */
internal interface ControllerHandler
