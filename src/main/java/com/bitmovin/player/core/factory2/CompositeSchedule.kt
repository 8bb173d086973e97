/*
 * Combines several schedules into one by passing each call on to every child schedule, in list
 * order. Calls are never filtered or reordered, so each child sees the same sequence of calls.
 */
package com.bitmovin.player.core.factory2

class CompositeSchedule<T>(
    private val schedules: List<Schedule<T>>
) : Schedule<T> {
    private var tickListener: ((time: Long, target: T) -> Unit)? = null

    override fun advance(position: Long) {
        schedules.forEach { it.advance(position) }
    }

    override fun seek(position: Long) {
        schedules.forEach { it.seek(position) }
    }

    override fun disable() {
        schedules.forEach { it.disable() }
    }

    override fun enable() {
        schedules.forEach { it.enable() }
    }

    override fun setTickListener(tickListener: ((time: Long, target: T) -> Unit)?) {
        this.tickListener = tickListener

        // The same listener is set on every child, so ticks from any child reach it. Passing null
        // clears the listener on all of them.
        schedules.forEach { it.setTickListener(tickListener) }
    }

    override fun start() {
        schedules.forEach { it.start() }
    }
}
