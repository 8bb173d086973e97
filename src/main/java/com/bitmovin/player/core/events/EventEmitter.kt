package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.SourceEvent

/**
 * Emitter of a source's events.
 */
internal interface EventEmitter : TypedEventEmitter<SourceEvent>
