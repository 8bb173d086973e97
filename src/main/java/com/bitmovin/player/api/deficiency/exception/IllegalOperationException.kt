package com.bitmovin.player.api.deficiency.exception

/**
 * An operation that the object's current state does not allow.
 */
class IllegalOperationException(message: String) : Exception(message)
