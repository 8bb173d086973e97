package com.bitmovin.player.core.events

/**
 * Emitter of a source's events that also hands them to the player's emitter.
 */
internal interface EventEmitter4 : EventEmitter {
    fun setPlayerEventEmitter(playerEventEmitter: EventEmitter2)
}
