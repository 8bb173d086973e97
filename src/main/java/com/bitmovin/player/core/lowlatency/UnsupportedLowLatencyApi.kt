/*
 * Serves LowLatencyApi where low latency is not available. Reads return fixed values: null
 * configs, -1.0 for target latency, and negative infinity for latency. Each setter discards its
 * argument and reports the named call through UnsupportedApiReporter with the event sink.
 */
package com.bitmovin.player.core.lowlatency

import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.core.diagnostics.UnsupportedApiReporter
import com.bitmovin.player.core.events.PlayerEventSink

internal class UnsupportedLowLatencyApi(
    private val eventEmitter: PlayerEventSink,
) : LowLatencyApi {

    override var catchupConfig: LowLatencySynchronizationConfig?
        get() = null
        set(value) = UnsupportedApiReporter.reportUnsupported(eventEmitter, "setCatchupConfig")

    override var fallbackConfig: LowLatencySynchronizationConfig?
        get() = null
        set(value) = UnsupportedApiReporter.reportUnsupported(eventEmitter, "setFallbackConfig")

    override var targetLatency: Double
        get() = -1.0
        set(value) = UnsupportedApiReporter.reportUnsupported(eventEmitter, "setTargetLatency")

    /**
     * Assigned once when the object is built and never changes, since there is no setter to
     * report.
     */
    override val latency: Double = Double.NEGATIVE_INFINITY
}
