package com.bitmovin.player.core.util

import com.bitmovin.player.core.factory2.Schedule

/**
 * Targets due at start times in microseconds. Once started and while enabled, [advance] hands the
 * tick listener, in time order, each target whose start lies after the last position (set by the
 * last advance or seek) and at or before the new one.
 */
internal class MetadataSchedule<T> : Schedule<T> {
    private val targets = mutableListOf<Pair<Long, T>>()
    private var position = Long.MIN_VALUE
    private var isStarted = false
    private var isEnabled = true
    private var tickListener: ((time: Long, target: T) -> Unit)? = null

    fun clear() {
        targets.clear()
    }

    /** Nothing reads [durationUs]: a target ticks once, at its start. */
    @Suppress("UNUSED_PARAMETER")
    fun add(target: T, startUs: Long, durationUs: Long) {
        targets += startUs to target
    }

    override fun advance(position: Long) {
        val from = this.position
        this.position = position
        if (!isStarted || !isEnabled) return
        targets.filter { (startUs, _) -> startUs > from && startUs <= position }
            .sortedBy { it.first }
            .forEach { (startUs, target) -> tickListener?.invoke(startUs, target) }
    }

    override fun seek(position: Long) {
        this.position = position
    }

    override fun disable() {
        isEnabled = false
    }

    override fun enable() {
        isEnabled = true
    }

    override fun setTickListener(tickListener: ((time: Long, target: T) -> Unit)?) {
        this.tickListener = tickListener
    }

    override fun start() {
        isStarted = true
    }
}
