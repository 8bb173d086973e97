/*
 * Empty means no seek. Seek moves between positions tagged by source id, and TimeShift moves
 * between plain values, each with its origin.
 */
package com.bitmovin.player.core.playback

/**
 * All seek actions.
 */
internal sealed class SeekAction {
    object Empty : SeekAction()

    data class Seek(
        val from: PlayheadPosition,
        val to: PlayheadPosition,
        val origin: SeekOrigin,
    ) : SeekAction()

    data class TimeShift(
        val from: Double,
        val to: Double,
        val origin: SeekOrigin,
    ) : SeekAction()
}
