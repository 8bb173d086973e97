package com.bitmovin.player.api.deficiency.exception

/**
 * The operation needs a network connection and there is none.
 */
class NoConnectionException(message: String = "No network connection") : Exception(message)
