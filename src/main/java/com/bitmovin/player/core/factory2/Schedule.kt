package com.bitmovin.player.core.factory2

/**
 * Targets of type [T] due at positions in time; [advance] fires the tick listener for those reached.
 */
interface Schedule<T> {
    fun advance(position: Long)
    fun seek(position: Long)
    fun disable()
    fun enable()
    fun setTickListener(tickListener: ((time: Long, target: T) -> Unit)?)
    fun start()
}
