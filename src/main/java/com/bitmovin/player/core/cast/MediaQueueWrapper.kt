/*
 * Turns a cast MediaQueue into a suspending item lookup. It registers itself as the queue's
 * callback on creation and forwards updated indexes into a channel on a main-thread scope.
 * getItemAtIndex waits on that channel for items that are not yet loaded, and release undoes all
 * of this.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.base.internal.util.ScopeProvider
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.framework.media.MediaQueue
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

internal class MediaQueueWrapper(
    private val mediaQueue: MediaQueue,
    private val scopeProvider: ScopeProvider,
) : MediaQueue.Callback(),
    MediaQueueLoader {
    private val mainScope = scopeProvider.createMainScope("MediaQueueWrapper")
    private val indexChannel = Channel<Int>()

    init {
        mediaQueue.registerCallback(this)
    }

    override fun close() = release()

    override fun itemsInsertedInRange(
        startIndex: Int,
        count: Int,
    ) = Unit

    override fun itemsReloaded() = Unit

    override fun itemsRemovedAtIndexes(indexes: IntArray) = Unit

    override fun itemsUpdatedAtIndexes(indexes: IntArray) {
        mainScope.launch {
            indexes.forEach { index ->
                indexChannel.send(index)
            }
        }
    }

    override fun mediaQueueChanged() = Unit

    override fun mediaQueueWillChange() = Unit

    override val itemCount: Int
        get() = mediaQueue.itemCount

    fun release() {
        mediaQueue.unregisterCallback(this)
        // A receive still waiting in getItemAtIndex then ends with an exception instead of
        // suspending forever.
        indexChannel.close()
        mainScope.cancel()
    }

    /**
     * Returns a loaded item at once and null outside 0 until itemCount. Otherwise it consumes
     * reported indexes until its own arrives: asking for 3 while updates 1 then 3 come in drops 1
     * and returns item 3.
     */
    override suspend fun getItemAtIndex(index: Int): MediaQueueItem? {
        return withContext(scopeProvider.dispatchers.main) {
            mediaQueue.getItemAtIndex(index)?.let { item ->
                return@withContext item
            }

            if (index < 0 || index >= mediaQueue.itemCount) {
                return@withContext null
            }

            // The item is not loaded yet, so wait until the queue reports an update for this index.
            var nextIndex = indexChannel.receive()
            while (nextIndex != index) {
                yield()
                nextIndex = indexChannel.receive()
            }

            mediaQueue.getItemAtIndex(index)
        }
    }
}
