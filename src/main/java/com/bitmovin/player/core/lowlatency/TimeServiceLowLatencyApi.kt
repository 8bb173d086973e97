/*
 * Adapts a TimeService to LowLatencyApi by forwarding each property read and write to the
 * TimeService property of the same name, without conversion or validation. It keeps no state of
 * its own, so every value reflects the TimeService at the moment of access.
 */
package com.bitmovin.player.core.lowlatency

import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.core.factory.TimeService

internal class TimeServiceLowLatencyApi(
    private val timeService: TimeService,
) : LowLatencyApi {

    override var catchupConfig: LowLatencySynchronizationConfig?
        get() = timeService.catchupConfig
        set(value) {
            timeService.catchupConfig = value
        }

    override var fallbackConfig: LowLatencySynchronizationConfig?
        get() = timeService.fallbackConfig
        set(value) {
            timeService.fallbackConfig = value
        }

    override var targetLatency: Double
        get() = timeService.targetLatency
        set(value) {
            timeService.targetLatency = value
        }

    /**
     * Read-only and not cached: each access asks the TimeService again.
     */
    override val latency: Double
        get() = timeService.latency
}
