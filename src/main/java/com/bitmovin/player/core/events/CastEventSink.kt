/*
 * A typed event emitter that accepts events of any Event subtype.
 */
package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.Event

internal interface CastEventSink : TypedEventEmitter<Event>
