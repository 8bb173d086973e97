/*
 * Puts one LowLatencyApi in front of a local player and an optional cast player. Every read goes
 * to whichever player is active: the cast player only while it exists and the remote control
 * reports casting, otherwise the local player. Catch-up and fallback configs are written to both
 * players, while targetLatency reaches the cast player only during casting.
 */
package com.bitmovin.player.core.lowlatency

import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.core.player.Player
import com.bitmovin.player.core.cast.CastRemoteControl
import com.bitmovin.player.core.source.CastPlayer
import com.bitmovin.player.core.source.LocalPlayer

internal class LowLatencyRouter(
    private val localPlayer: LocalPlayer,
    private val castPlayer: CastPlayer?,
    private val remoteControl: CastRemoteControl?,
) : LowLatencyApi {

    private val player: Player
        get() = when {
            // A null remoteControl, or any isCasting value other than true, falls back to the
            // local player.
            castPlayer != null && (remoteControl?.isCasting == true) -> castPlayer
            else -> localPlayer
        }

    override var catchupConfig: LowLatencySynchronizationConfig?
        get() = player.lowLatency.catchupConfig
        set(config) {
            // The config is written to both players whether or not casting is active, so a later
            // switch finds the same configs already set.
            castPlayer?.lowLatency?.catchupConfig = config
            localPlayer.lowLatency.catchupConfig = config
        }

    override var fallbackConfig: LowLatencySynchronizationConfig?
        get() = player.lowLatency.fallbackConfig
        set(config) {
            castPlayer?.lowLatency?.fallbackConfig = config
            localPlayer.lowLatency.fallbackConfig = config
        }

    override var targetLatency: Double
        get() = player.lowLatency.targetLatency
        set(value) {
            // Unlike the configs, this value is sent to the cast player only while casting. The
            // local player always receives it.
            if (castPlayer != null && (remoteControl?.isCasting == true)) {
                castPlayer.lowLatency.targetLatency = value
            }
            localPlayer.lowLatency.targetLatency = value
        }

    override val latency: Double
        get() = player.lowLatency.latency
}
