/*
 * Turns source errors and warnings into SourceEvent Error and Warning events on a single emitter.
 */
package com.bitmovin.player.core.source

import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.diagnostics.DeficiencyService
import com.bitmovin.player.core.events.EventEmitter

/**
 * Reports a source's errors and warnings as its Error and Warning events.
 */
internal class SourceDeficiencyService(private val eventEmitter: EventEmitter) : DeficiencyService {
    override fun report(code: SourceErrorCode, throwable: Throwable?, vararg params: String) {
        // Params joined by spaces form the message; with no params it falls back to the
        // throwable's message, then to the code name. For example, ("a", "b") gives "a b", and no
        // params with no throwable gives code.name.
        val message = params.joinToString(" ").ifEmpty { throwable?.message ?: code.name }
        eventEmitter.emit(SourceEvent.Error(code, message, throwable))
    }

    override fun reportWarning(code: SourceWarningCode, message: String) {
        eventEmitter.emit(SourceEvent.Warning(code, message))
    }
}
