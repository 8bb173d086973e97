/*
 * Supplies the DASH source's UTC time from the clock synchronization service, and reports that UTC
 * timing from the manifest is not required.
 */
package com.bitmovin.player.core.dash

import com.bitmovin.player.core.provider.ClockSynchronizationService

internal class ClockOffsetTimeProvider(
    private val clockSynchronizationService: ClockSynchronizationService
) : InjectingDashMediaSource.UtcTimingResolver {
    override fun getUtcTimestamp(): Long =
        clockSynchronizationService.synchronizedTime()
    override fun isUtcTimingRequired(): Boolean =
        false
}
