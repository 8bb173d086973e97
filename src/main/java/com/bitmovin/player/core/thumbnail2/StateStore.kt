package com.bitmovin.player.core.thumbnail2

/**
 * Loads a thumbnail file (a WebVTT track, a manifest or an image) by its URL.
 */
internal interface StateStore {
    suspend fun load(url: String): ThumbnailLoadResult
}
