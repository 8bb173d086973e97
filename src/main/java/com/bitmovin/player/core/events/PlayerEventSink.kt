package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.Event

/**
 * Emitter of the player's events, which include the events of its active source.
 */
internal interface PlayerEventSink : TypedEventEmitter<Event>
