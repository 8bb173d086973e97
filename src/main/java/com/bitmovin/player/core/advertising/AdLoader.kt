package com.bitmovin.player.core.advertising

/** Loads scheduled ad items: each goes LOADING, then LOADED or ERROR. */
fun interface AdLoader {
    fun load(scheduledAdItem: AdItemController)
}
