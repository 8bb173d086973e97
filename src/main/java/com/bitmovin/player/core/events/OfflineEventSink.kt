/*
 * A typed event emitter limited to OfflineEvent and its subtypes.
 */
package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.OfflineEvent

internal interface OfflineEventSink : TypedEventEmitter<OfflineEvent>
