/*
 * Reports live timing from the engine's current timeline and keeps the low-latency targets in the
 * shared config. Reads of target latency, catch-up and fallback never change the config, and give
 * -1 or null when no low-latency config exists. Each setter goes through lowLatencyConfig, which
 * first creates and stores a config with target -1 if none exists, so later reads see the value
 * that was set.
 */
package com.bitmovin.player.core.factory

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.player.api.live.LowLatencyConfig
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.source.ConfigService

/**
 * The latency of the playing live stream, read from the engine (-1 when nothing live plays), and
 * its low-latency targets, kept in the player config's low-latency config that live sources are
 * loaded with.
 */
internal class LiveTimeService(
    private val engine: PlayerEngine,
    private val configService: ConfigService,
) : TimeService {
    private val lowLatencyConfig: LowLatencyConfig
        get() = configService.config.liveConfig.let {
            it.lowLatencyConfig ?: LowLatencyConfig(-1.0).also { config -> it.lowLatencyConfig = config }
        }

    override val latency: Double
        get() {
            val timeline = engine.currentTimeline
            if (timeline.isEmpty) return -1.0
            // Only the first window is read.
            val window = timeline.getWindow(0, Timeline.Window())
            // A window that is not live, or whose start time is unknown, gives -1 rather than a
            // latency.
            if (!window.isLive() || window.windowStartTimeMs == C.TIME_UNSET) return -1.0
            // Example: currentUnixTimeMs 100,000, windowStartTimeMs 40,000 and currentPosition
            // 57,000 give (100,000 - 40,000 - 57,000) / 1000 = 3.0 seconds.
            return (window.currentUnixTimeMs - window.windowStartTimeMs - engine.currentPosition) / 1000.0
        }

    /** -1 while the duration is unknown. */
    override val duration: Double
        get() = engine.duration.let { if (it < 0) -1.0 else it / 1000.0 }

    override var targetLatency: Double
        get() = configService.config.liveConfig.lowLatencyConfig?.targetLatency ?: -1.0
        set(value) {
            lowLatencyConfig.targetLatency = value
        }

    override var catchupConfig: LowLatencySynchronizationConfig?
        get() = configService.config.liveConfig.lowLatencyConfig?.catchupConfig
        set(value) {
            lowLatencyConfig.catchupConfig = value
        }

    override var fallbackConfig: LowLatencySynchronizationConfig?
        get() = configService.config.liveConfig.lowLatencyConfig?.fallbackConfig
        set(value) {
            lowLatencyConfig.fallbackConfig = value
        }
}
