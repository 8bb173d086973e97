package com.bitmovin.player.core.cast

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.core.factory2.ComponentFactory
import com.bitmovin.player.core.source.InternalSource
import com.google.android.gms.cast.MediaQueueData

/**
 * Builds the receiver's queue from the player's sources, one item per source in their order.
 */
internal class MediaQueueBuilder(
    sources: List<InternalSource>,
    remoteControlConfig: RemoteControlConfig,
    componentFactory: ComponentFactory,
) {
    private val remoteSources = sources.map { source ->
        componentFactory.createRemoteSource(source.config, remoteControlConfig)
    }

    /**
     * True when the receiver's queue already holds these sources in this order, so nothing needs
     * loading. The loader is closed afterwards.
     */
    suspend fun loadItems(loader: MediaQueueLoader): Boolean = loader.use {
        if (loader.itemCount != remoteSources.size) return false
        remoteSources.forEachIndexed { index, remoteSource ->
            if (loader.getItemAtIndex(index)?.media?.contentId != remoteSource.contentId) return false
        }
        true
    }

    fun build(startIndex: Int): MediaQueueData = MediaQueueData.Builder()
        .setItems(remoteSources.map { it.toMediaQueueItem() })
        .setStartIndex(startIndex)
        .build()
}
