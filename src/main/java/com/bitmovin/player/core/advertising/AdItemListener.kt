package com.bitmovin.player.core.advertising

/** Hears the load state changes of a scheduled ad item. */
fun interface AdItemListener {
    fun onStateChanged(scheduledAdItem: AdItemController, adItemStatus: AdItemStatus)
}
