package com.bitmovin.player.core.cast

import com.google.android.gms.cast.MediaQueueItem

/**
 * Reads the items of the receiver's queue, waiting for those not fetched yet. Closing it stops
 * the reading.
 */
internal interface MediaQueueLoader : AutoCloseable {
    val itemCount: Int

    suspend fun getItemAtIndex(index: Int): MediaQueueItem?

    override fun close()
}
