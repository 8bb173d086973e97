package com.bitmovin.player.core.advertising

/**
 * The two states in which an item is never played.
 */
internal val AdItemStatus.isErrorOrDestroyed get() = this == AdItemStatus.ERROR || this == AdItemStatus.DESTROYED
