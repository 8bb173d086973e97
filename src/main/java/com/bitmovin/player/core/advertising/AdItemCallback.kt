package com.bitmovin.player.core.advertising

/** Told when an IMA ad item is about to start. */
fun interface AdItemCallback {
    fun onAdStarting(scheduledAdItem: AdItemController)
}
