package com.bitmovin.player.core.events

/**
 * Emitter of a source's events that also hands them to the player's emitter.
 */
internal interface SourceEventSink : EventEmitter {
    fun setPlayerEventEmitter(playerEventEmitter: PlayerEventSink)
}
