package com.bitmovin.player.core.dispatch

import com.bitmovin.player.api.event.JavaEventEmitter
import com.bitmovin.player.core.events.PlayerEventSink

/**
 * Hands the app's listeners the player's events, and those of its active source, through the
 * player's emitter.
 */
internal class EventDispatcher(eventEmitter: PlayerEventSink) : JavaEventEmitter by eventEmitter
