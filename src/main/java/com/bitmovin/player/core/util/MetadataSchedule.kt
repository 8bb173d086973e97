package com.bitmovin.player.core.util

/**
 * The metadata a source's translators find, each target with its start and duration in µs.
 * Nothing in the build plays it yet.
 */
internal class MetadataSchedule<T> {
    private val targets = mutableListOf<Triple<T, Long, Long>>()

    fun clear() {
        targets.clear()
    }

    fun add(target: T, startUs: Long, durationUs: Long) {
        targets += Triple(target, startUs, durationUs)
    }
}
