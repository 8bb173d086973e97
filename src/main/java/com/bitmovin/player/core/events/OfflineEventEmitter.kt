/*
 * Routes each OfflineEvent straight to the base emitEvent, using plain PrivateEvent as its private
 * event type.
 */
package com.bitmovin.player.core.events

import android.os.Handler
import com.bitmovin.player.api.event.OfflineEvent

internal open class OfflineEventEmitter(mainHandler: Handler) : EventEmitterBase<OfflineEvent, PrivateEvent>(mainHandler), OfflineEventSink {
    override fun <E: OfflineEvent> emit(event: E) {
        emitEvent(event)
    }
}
