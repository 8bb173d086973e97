package com.bitmovin.player.core.advertising

/** The load state of a scheduled ad item. */
enum class AdItemStatus {
    NOT_LOADED,
    LOADING,
    LOADED,
    ERROR,
    DESTROYED,
}

/**
 * The two states in which an item is never played.
 */
internal val AdItemStatus.isErrorOrDestroyed get() = this == AdItemStatus.ERROR || this == AdItemStatus.DESTROYED
