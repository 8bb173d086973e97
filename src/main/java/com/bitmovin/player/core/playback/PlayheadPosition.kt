/*
 * Pairs a source id with a playhead position in that source.
 */
package com.bitmovin.player.core.playback

internal data class PlayheadPosition(
    val sourceId: String,
    val position: Double,
)
